<?xml version="1.0" encoding="UTF-8"?>
<!-- PLMXML report "HTML" (XSLT 1.0): every object of the PLMXML file with its properties and relations. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:plm="http://www.plmxml.org/Schemas/PLMXMLSchema" exclude-result-prefixes="plm">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>
	<xsl:param name="title" select="'PLMXML report'"/>
	<xsl:param name="created" select="''"/>
	<xsl:key name="obj" match="plm:Object" use="@id"/>

	<xsl:template match="/plm:PLMXML">
		<html>
			<head><title><xsl:value-of select="$title"/></title></head>
			<body>
				<h1><xsl:value-of select="$title"/></h1>
				<p>Exported by <xsl:value-of select="@author"/> on <xsl:value-of select="concat(@date, ' ', @time)"/>,
					transfer mode <xsl:value-of select="plm:Header/@transferContext"/>; report made <xsl:value-of select="$created"/>.</p>
				<xsl:apply-templates select="plm:Object"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="plm:Object">
		<h2><a name="{@id}"/><xsl:value-of select="concat(@type, ' ', plm:Property[@name='object_name'], ' (', @id, ')')"/></h2>
		<table border="1">
			<tr><th>Property</th><th>Value</th></tr>
			<xsl:for-each select="plm:Property">
				<tr>
					<td><xsl:value-of select="@name"/></td>
					<td>
						<xsl:choose>
							<xsl:when test="plm:Value">
								<xsl:for-each select="plm:Value">
									<xsl:if test="position() &gt; 1">, </xsl:if>
									<xsl:value-of select="."/>
								</xsl:for-each>
							</xsl:when>
							<xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
						</xsl:choose>
					</td>
				</tr>
			</xsl:for-each>
			<xsl:for-each select="plm:Relation">
				<tr>
					<td><xsl:value-of select="@name"/></td>
					<td><xsl:call-template name="refs"><xsl:with-param name="ids" select="normalize-space(@refs)"/></xsl:call-template></td>
				</tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<!-- the related objects: a link to those in the file, the id of the others -->
	<xsl:template name="refs">
		<xsl:param name="ids"/>
		<xsl:if test="$ids != ''">
			<xsl:variable name="id" select="substring-before(concat($ids, ' '), ' ')"/>
			<xsl:choose>
				<xsl:when test="key('obj', $id)">
					<a href="#{$id}"><xsl:value-of select="concat(key('obj', $id)/@type, ' ', key('obj', $id)/plm:Property[@name='object_name'])"/></a>
				</xsl:when>
				<xsl:otherwise><xsl:value-of select="$id"/></xsl:otherwise>
			</xsl:choose>
			<xsl:if test="contains($ids, ' ')">, </xsl:if>
			<xsl:call-template name="refs"><xsl:with-param name="ids" select="substring-after($ids, ' ')"/></xsl:call-template>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>

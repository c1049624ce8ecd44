<?xml version="1.0" encoding="UTF-8"?>
<!-- PLMXML report "PDF" (XSLT 1.0 to XSL-FO, which the fop step makes a PDF of): a datasheet of the selected object and a
     list of all objects in the file. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format"
	xmlns:plm="http://www.plmxml.org/Schemas/PLMXMLSchema" exclude-result-prefixes="plm">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="item" select="''"/>
	<xsl:param name="revision" select="''"/>
	<xsl:key name="obj" match="plm:Object" use="@id"/>

	<xsl:template match="/plm:PLMXML">
		<xsl:variable name="root" select="key('obj', substring-before(concat(normalize-space(plm:Header/@traverseRootRefs), ' '), ' '))"/>
		<fo:root>
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="10pt">
					<fo:block font-size="18pt" font-weight="bold" space-after="6pt">
						<xsl:value-of select="concat('Datasheet ', $item, '/', $revision, ' ', $root/plm:Property[@name='object_name'])"/>
					</fo:block>
					<fo:block space-after="12pt">
						<xsl:value-of select="concat('Exported by ', @author, ' on ', @date, ' ', @time)"/>
					</fo:block>
					<fo:block font-weight="bold" space-after="4pt">Properties</fo:block>
					<fo:table table-layout="fixed" width="100%" space-after="12pt">
						<fo:table-column column-width="6cm"/>
						<fo:table-column column-width="11cm"/>
						<fo:table-body>
							<xsl:for-each select="$root/plm:Property">
								<fo:table-row>
									<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="@name"/></fo:block></fo:table-cell>
									<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="normalize-space(.)"/></fo:block></fo:table-cell>
								</fo:table-row>
							</xsl:for-each>
						</fo:table-body>
					</fo:table>
					<fo:block font-weight="bold" space-after="4pt">Objects in the file</fo:block>
					<fo:table table-layout="fixed" width="100%">
						<fo:table-column column-width="3cm"/>
						<fo:table-column column-width="5cm"/>
						<fo:table-column column-width="9cm"/>
						<fo:table-header>
							<fo:table-row font-weight="bold">
								<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block>Id</fo:block></fo:table-cell>
								<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block>Type</fo:block></fo:table-cell>
								<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block>Name</fo:block></fo:table-cell>
							</fo:table-row>
						</fo:table-header>
						<fo:table-body>
							<xsl:for-each select="plm:Object">
								<fo:table-row>
									<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="@id"/></fo:block></fo:table-cell>
									<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="@type"/></fo:block></fo:table-cell>
									<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="plm:Property[@name='object_name' or @name='original_file_name']"/></fo:block></fo:table-cell>
								</fo:table-row>
							</xsl:for-each>
						</fo:table-body>
					</fo:table>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>

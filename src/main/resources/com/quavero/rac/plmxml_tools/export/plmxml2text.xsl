<?xml version="1.0" encoding="UTF-8"?>
<!-- PLMXML report "Text" (XSLT 2.0): a plain text summary, the objects grouped by type. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:plm="http://www.plmxml.org/Schemas/PLMXMLSchema" exclude-result-prefixes="plm">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:param name="item" select="''"/>
	<xsl:param name="revision" select="''"/>
	<xsl:key name="obj" match="plm:Object" use="@id"/>

	<xsl:template match="/plm:PLMXML">
		<xsl:variable name="roots" select="for $id in tokenize(normalize-space(plm:Header/@traverseRootRefs), ' ') return key('obj', $id)"/>
		<xsl:value-of select="concat('Summary of item ', $item, ' revision ', $revision, '&#10;')"/>
		<xsl:value-of select="concat('Exported by ', @author, ' on ', @date, ' ', @time, ', summarised on ',
			format-dateTime(current-dateTime(), '[Y0001]-[M01]-[D01] [H01]:[m01]'), '&#10;')"/>
		<xsl:value-of select="concat('Selected: ', string-join(for $r in $roots return plm:name($r), ', '), '&#10;&#10;')"/>
		<xsl:for-each-group select="plm:Object" group-by="@type">
			<xsl:sort select="current-grouping-key()"/>
			<xsl:value-of select="concat(current-grouping-key(), ' (', count(current-group()), '): ',
				string-join(for $o in current-group() return plm:name($o), ', '), '&#10;')"/>
		</xsl:for-each-group>
		<xsl:value-of select="concat('&#10;', count(plm:Object), ' objects&#10;')"/>
	</xsl:template>

	<xsl:function name="plm:name" as="xs:string" xmlns:xs="http://www.w3.org/2001/XMLSchema">
		<xsl:param name="o" as="element()"/>
		<xsl:sequence select="(for $n in ($o/plm:Property[@name = ('object_name', 'original_file_name')][normalize-space()])[1] return string($n), string($o/@id))[1]"/>
	</xsl:function>
</xsl:stylesheet>

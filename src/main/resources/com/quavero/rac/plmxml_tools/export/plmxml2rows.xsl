<?xml version="1.0" encoding="UTF-8"?>
<!-- PLMXML report "Excel" (XSLT 1.0): one Row a object, in the form the poi step writes into the .xls template
     (Row/Cell/Value, Type int|real|date). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:plm="http://www.plmxml.org/Schemas/PLMXMLSchema" exclude-result-prefixes="plm">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/plm:PLMXML">
		<Sheet>
			<xsl:for-each select="plm:Object">
				<Row>
					<Cell><Value><xsl:value-of select="@id"/></Value></Cell>
					<Cell><Value><xsl:value-of select="@type"/></Value></Cell>
					<Cell><Value><xsl:value-of select="plm:Property[@name='object_name' or @name='original_file_name']"/></Value></Cell>
					<Cell><Value><xsl:value-of select="count(plm:Property)"/></Value><Type>int</Type></Cell>
				</Row>
			</xsl:for-each>
		</Sheet>
	</xsl:template>
</xsl:stylesheet>

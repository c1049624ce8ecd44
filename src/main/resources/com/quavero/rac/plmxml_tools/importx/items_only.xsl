<?xml version="1.0" encoding="UTF-8"?>
<!-- PLMXML import "ItemsOnly" (XSLT 1.0): the PLMXML file with only the objects of the given types (parameter types: the
     type names, separated by spaces), so the import leaves the other objects alone. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:plm="http://www.plmxml.org/Schemas/PLMXMLSchema">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
	<xsl:param name="types" select="'Item ItemRevision'"/>

	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>

	<xsl:template match="plm:Object[not(contains(concat(' ', $types, ' '), concat(' ', @type, ' ')))]"/>
</xsl:stylesheet>

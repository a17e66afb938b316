<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies a configuration and replaces each ${NAME} in text and attribute values by the entry
     NAME of variable.properties; a name without an entry stays as written. -->
<xsl:stylesheet version="2.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema"
                xmlns:var="urn:checkcenter:variables"
                exclude-result-prefixes="xs var">

  <xsl:variable name="entries" select="document('variable.properties')/properties/entry"/>

  <xsl:function name="var:substitute" as="xs:string">
    <xsl:param name="text" as="xs:string"/>
    <xsl:variable name="parts" as="xs:string*">
      <xsl:analyze-string select="$text" regex="\$\{{([^}}]+)\}}">
        <xsl:matching-substring>
          <xsl:variable name="entry" select="$entries[@key = regex-group(1)]"/>
          <xsl:sequence select="if ($entry) then string($entry[1]) else ."/>
        </xsl:matching-substring>
        <xsl:non-matching-substring>
          <xsl:sequence select="."/>
        </xsl:non-matching-substring>
      </xsl:analyze-string>
    </xsl:variable>
    <xsl:sequence select="string-join($parts, '')"/>
  </xsl:function>

  <xsl:template match="*|comment()|processing-instruction()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="@*">
    <xsl:attribute name="{name()}" select="var:substitute(.)"/>
  </xsl:template>

  <xsl:template match="text()">
    <xsl:value-of select="var:substitute(.)"/>
  </xsl:template>

</xsl:stylesheet>

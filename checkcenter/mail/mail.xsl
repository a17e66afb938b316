<?xml version="1.0" encoding="UTF-8"?>
<!-- Notification mail: turns the run's results (Configuration.toXml) into an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/config">
    <html>
      <body style="font-family: sans-serif">
        <h2><xsl:value-of select="environment"/></h2>
        <p><xsl:value-of select="description"/></p>
        <p>Failed checks: <b><xsl:value-of select="errorCount"/></b></p>
        <table border="1" cellspacing="0" cellpadding="3">
          <tr><th>Check</th><th>Result</th><th>Message</th><th>Time (ms)</th></tr>
          <xsl:for-each select="checks/check[selected = 'true']">
            <tr>
              <td><xsl:value-of select="name"/></td>
              <td>
                <xsl:choose>
                  <xsl:when test="result = 0"><font color="green">OK</font></xsl:when>
                  <xsl:when test="result = 1"><font color="orange">Warning</font></xsl:when>
                  <xsl:when test="result = 2"><font color="red">Error</font></xsl:when>
                  <xsl:otherwise>Not run</xsl:otherwise>
                </xsl:choose>
              </td>
              <td><xsl:value-of select="shortMessage"/></td>
              <td align="right"><xsl:value-of select="totalTime"/></td>
            </tr>
          </xsl:for-each>
        </table>
        <xsl:if test="graph">
          <h3><xsl:value-of select="graph"/></h3>
          <img src="cid:graph.png"/>
        </xsl:if>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>

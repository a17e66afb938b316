package com.ralravel.checkcenter.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.PreferencesCrypto;

/**
 * Loads a configuration through var/substitute_var.xsl with the variables of ./variable.properties
 * (saved and restored around each test).
 */
public class VariablesTest {

    private static final File VARIABLES = new File("variable.properties");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private byte[] saved;

    @Before
    public void saveVariables() throws IOException {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        saved = VARIABLES.exists() ? Files.readAllBytes(VARIABLES.toPath()) : null;
        VARIABLES.delete();
    }

    @After
    public void restoreVariables() throws IOException {
        if (saved != null) {
            Files.write(VARIABLES.toPath(), saved);
        } else {
            VARIABLES.delete();
        }
    }

    private File writeConfiguration() throws IOException {
        File config = tmp.newFile("config.xml");
        Files.writeString(config.toPath(), "<configuration environment=\"${ENV}\" description=\"${DB_PW} ${UNKNOWN}\">"
                + "<statistics><outdir>${OUT}</outdir><datePattern>yyyy</datePattern></statistics></configuration>");
        return config;
    }

    private void writeVariables(Properties properties) throws IOException {
        try (OutputStream out = new FileOutputStream(VARIABLES)) {
            properties.storeToXML(out, null);
        }
    }

    @Test
    public void variablesAreSubstitutedInTextAndAttributesWithPasswordsDecrypted() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("ENV", "Prod");
        properties.setProperty("DB_PW", "s3cret");
        properties.setProperty("OUT", "out dir");
        PreferencesCrypto.encryptPasswords(properties);
        assertFalse(properties.getProperty("DB_PW").contains("s3cret"));
        writeVariables(properties);

        Configuration configuration = new Configuration(writeConfiguration(), new File("var/substitute_var.xsl"));
        assertEquals("Prod", configuration.getEnvironment());
        assertEquals("s3cret ${UNKNOWN}", configuration.getDescription());
        assertEquals("out dir", configuration.getStatistics().getOutdir());
    }

    @Test
    public void withoutVariablesFileEveryNameStaysAsWritten() throws IOException {
        Configuration configuration = new Configuration(writeConfiguration(), new File("var/substitute_var.xsl"));
        assertEquals("${ENV}", configuration.getEnvironment());
        assertEquals("${DB_PW} ${UNKNOWN}", configuration.getDescription());
    }

    @Test
    public void passwordThatDoesNotDecryptIsUsedAsStored() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("DB_PW", "plain");
        writeVariables(properties);

        Configuration configuration = new Configuration(writeConfiguration(), new File("var/substitute_var.xsl"));
        assertEquals("plain ${UNKNOWN}", configuration.getDescription());
    }

    @Test
    public void mainParsesTheFileNamedOnTheCommandLineAndReportsAFailure() throws IOException {
        String config = writeConfiguration().getPath();
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            Configuration.main(new String[] {config, "var/substitute_var.xsl"});
            assertFalse(captured.toString().contains("Exception"));
            Configuration.main(new String[] {config + ".missing", "var/substitute_var.xsl"});
            assertTrue(captured.toString().contains("FileNotFoundException"));
        } finally {
            System.setErr(err);
        }
    }
}

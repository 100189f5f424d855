// Stand-in for the installer info library: its Guice module and the info read from the build.
package com._1c.installer.info;

import com._1c.chassis.gears.versions.SemanticVersion;
import com.google.inject.AbstractModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.time.Year;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * Binds {@link IInstallerInfoService} to the info in the resource {@value #RESOURCE}, which the
 * build fills in ({@code version} is the project version).
 */
public final class InstallerInfoModule extends AbstractModule {

    private static final String RESOURCE = "installer-info.properties";

    @Override
    protected void configure() {
        bind(IInstallerInfoService.class).toInstance(createInstallerInfoService());
    }

    /**
     * Reads the installer info; needs no injector.
     *
     * @return the info
     * @throws IllegalStateException when the resource is missing or was not filled in by the build
     */
    @Nonnull
    public static IInstallerInfoService createInstallerInfoService() {
        Properties properties = new Properties();
        try (InputStream in = InstallerInfoModule.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Resource " + RESOURCE + " is missing");
            }
            properties.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        String title = properties.getProperty("title");
        SemanticVersion version;
        try {
            version = SemanticVersion.fromString(properties.getProperty("version", ""));
        } catch (IllegalArgumentException ex) {
            throw new IllegalStateException("The build did not fill in the version of " + RESOURCE, ex);
        }
        // The copyright runs to the current year.
        String copyright = MessageFormat.format(properties.getProperty("copyright"), String.valueOf(Year.now()));
        return new InstallerInfoService(title, version, copyright);
    }

    private static final class InstallerInfoService implements IInstallerInfoService {

        private final String title;

        private final SemanticVersion version;

        private final String copyright;

        InstallerInfoService(String title, SemanticVersion version, String copyright) {
            this.title = title;
            this.version = version;
            this.copyright = copyright;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public SemanticVersion getVersion() {
            return version;
        }

        @Override
        public String getCopyright() {
            return copyright;
        }
    }
}

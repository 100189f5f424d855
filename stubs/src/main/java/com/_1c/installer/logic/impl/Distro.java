// Stand-in for the installer logic library: reads a distro folder.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.IMessagesList.Messages;

import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.logic.session.IDistroService;
import com._1c.installer.logic.session.distro.IDistroSignatureValidationListener;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.distro.DistroSignatureStatus;
import com._1c.installer.model.distro.distro.InstallerComponent;
import com._1c.installer.model.distro.product.DistroComponentGroup;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroLinkInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.model.distro.product.WindowsDefaultProductUserInfo;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The distro of a session: the descriptor {@value #DESCRIPTOR} of the distro folder (UTF-8
 * {@link Properties}) and the payload folders {@code <product alias>/<component id>/}. A session
 * without a distro folder, or with a folder that holds no descriptor, has no products.
 */
final class Distro implements IDistroService {

    /** The descriptor file of a distro folder. */
    static final String DESCRIPTOR = "distro.properties";

    private static final Logger LOG = LoggerFactory.getLogger(Distro.class);

    private static final Splitter LIST = Splitter.on(',').trimResults().omitEmptyStrings();

    private final Path folder;

    private final DistroInfo info;

    private final List<DistroProductInfo> products;

    private Distro(@Nullable Path folder, @Nullable DistroInfo info, List<DistroProductInfo> products) {
        this.folder = folder;
        this.info = info;
        this.products = ImmutableList.copyOf(products);
    }

    /**
     * @param folder the distro folder, {@code null} for none
     * @param os the running OS (picks the default user type)
     * @throws DistroException when the descriptor exists but cannot be read or is invalid
     */
    @Nonnull
    static Distro load(@Nullable Path folder, @Nonnull OsType os) {
        if (folder == null || !Files.isRegularFile(folder.resolve(DESCRIPTOR))) {
            LOG.info("No distro in {}", folder);
            return new Distro(null, null, List.of());
        }
        Path descriptor = folder.resolve(DESCRIPTOR).toAbsolutePath();
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(descriptor, StandardCharsets.UTF_8)) {
            properties.load(reader);
            return new Parser(folder.toAbsolutePath(), properties, os).parse(descriptor);
        } catch (IOException | RuntimeException e) {
            throw new DistroException(Messages.distroDescriptorInvalid(descriptor.toString(),
                    String.valueOf(e.getMessage())), e);
        }
    }

    @Override
    public boolean isDistroFound() {
        return info != null;
    }

    @Override
    public Optional<DistroInfo> getDistroInfo() {
        return Optional.ofNullable(info);
    }

    @Override
    public List<DistroProductInfo> getProducts() {
        return products;
    }

    @Override
    public DistroProductInfo getProduct(ProductKey key) {
        return products.stream()
                .filter(p -> p.getProductKey().equals(key))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("The distro has no product " + key));
    }

    @Override
    public Set<DistroProductInfo> findDistroProductInfos(String id, String version, String architecture) {
        return products.stream()
                .filter(p -> p.getProductKey().getId().equals(id)
                        && p.getProductKey().getVersion().toString().equals(version)
                        && p.getProductKey().getArchitecture().toString().equals(architecture))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Optional<URL> getFileUrl(ProductKey key, String relativePath) {
        return folder == null ? Optional.empty() : fileUrl(folder, relativePath);
    }

    @Override
    public void signatureValidationDetails(Set<ProductInstallationParams> toInstall,
            Set<ProductModificationParams> toModify, IDistroSignatureValidationListener listener) {
        Preconditions.checkArgument(listener != null, "listener must not be null");
        if (info == null) {
            return;
        }
        if (info.getSignatureStatus().hasDarSignatureWarning()) {
            listener.onDistroWarning(info);
        }
        if (info.getInstaller().getCarSignatureStatus().hasSignatureWarning()) {
            listener.onInstallerWarning(info.getInstaller());
        }
        toInstall.forEach(p -> productWarnings(getProduct(p.getKey()), p.getSelectedComponents(), listener));
        toModify.forEach(p -> productWarnings(getProduct(p.getKey()), p.getComponentsToInstall(), listener));
    }

    private static void productWarnings(DistroProductInfo product, Set<ComponentKey> components,
            IDistroSignatureValidationListener listener) {
        if (product.getParSignatureStatus().hasSignatureWarning()) {
            listener.onProductWarning(product);
        }
        components.stream()
                .map(product::getComponent)
                .filter(c -> c.getCarSignatureStatus().hasSignatureWarning())
                .forEach(listener::onComponentWarning);
    }

    /**
     * @return the URL of an existing file under the folder
     */
    static Optional<URL> fileUrl(Path base, @Nullable String relativePath) {
        if (relativePath == null || relativePath.isEmpty()) {
            return Optional.empty();
        }
        Path file = base.resolve(relativePath).normalize();
        if (!file.startsWith(base.normalize()) || !Files.isRegularFile(file)) {
            return Optional.empty();
        }
        try {
            return Optional.of(file.toUri().toURL());
        } catch (MalformedURLException e) {
            return Optional.empty();
        }
    }

    /**
     * Turns the descriptor properties into the model.
     */
    private static final class Parser {

        private final Path folder;

        private final Properties properties;

        private final OsType os;

        Parser(Path folder, Properties properties, OsType os) {
            this.folder = folder;
            this.properties = properties;
            this.os = os;
        }

        Distro parse(Path descriptor) {
            String installerCertificate = get("installer.certificate");
            InstallerComponent installer = new InstallerComponent(
                    getOrDefault("installer.name", "Installer"),
                    Certificates.status(installerFile(), file(installerCertificate)));
            DistroInfo info = new DistroInfo(required("title"),
                    new DistroSignatureStatus(Certificates.status(descriptor, file(get("certificate")))), installer);
            List<DistroProductInfo> products = new ArrayList<>();
            for (String alias : list("products")) {
                products.add(product(alias));
            }
            Preconditions.checkArgument(products.stream().map(DistroProductInfo::getProductKey).distinct().count()
                    == products.size(), "two products have the same id, version, OS and architecture");
            return new Distro(folder, info, products);
        }

        private DistroProductInfo product(String alias) {
            String p = "product." + alias + ".";
            ProductKey key = new ProductKey(required(p + "id"), SemanticVersion.fromString(required(p + "version")),
                    com._1c.packaging.model.shared.OsType.valueOf(getOrDefault(p + "os", "ANYOS")),
                    Architecture.valueOf(getOrDefault(p + "arch", "ANYARCH")));
            DistroProductInfo.Builder builder = DistroProductInfo.builder()
                    .setProductKey(key)
                    .setDisplayName(required(p + "name"))
                    .setDescription(get(p + "description"))
                    .setVendor(get(p + "vendor"))
                    .setCopyrightPeriod(copyright(required(p + "copyright")))
                    .setLogoImagePath(get(p + "logo"))
                    .setInstallerVersion(SemanticVersion.fromString(getOrDefault(p + "installerVersion", "0.0.0")))
                    .setInstallByDefault(Boolean.parseBoolean(get(p + "installByDefault")))
                    .setSelectableComponents(Boolean.parseBoolean(getOrDefault(p + "selectableComponents", "true")))
                    .setDefaultUser(user(p + "user."))
                    .setParSignatureStatus(Certificates.status(folder.resolve(alias), file(get(p + "certificate"))))
                    .setMinimumMemory(Long.parseLong(getOrDefault(p + "minMemoryMb", "0")) * 1024 * 1024)
                    .setLinks(links(key, p, list(p + "links")));

            Map<String, List<DistroComponentInfo>> grouped = new LinkedHashMap<>();
            list(p + "groups").forEach(g -> grouped.put(g, new ArrayList<>()));
            for (String id : list(p + "components")) {
                String c = p + "component." + id + ".";
                Set<ComponentKey> dependencies = new LinkedHashSet<>();
                list(c + "dependencies").forEach(d -> {
                    Preconditions.checkArgument(list(p + "components").contains(d),
                            "component %s of %s depends on unknown component %s", id, alias, d);
                    dependencies.add(new ComponentKey(key, d));
                });
                Path payload = folder.resolve(alias).resolve(id);
                DistroComponentInfo component = new DistroComponentInfo(new ComponentKey(key, id), id,
                        required(c + "name"), get(c + "description"), get(c + "group"),
                        Boolean.parseBoolean(get(c + "required")),
                        Boolean.parseBoolean(getOrDefault(c + "default", "true")),
                        Boolean.parseBoolean(get(c + "uninterruptible")), dependencies,
                        links(key, p, list(c + "links")), payload, size(payload),
                        Certificates.status(payload, file(get(c + "certificate"))));
                String group = get(c + "group");
                if (group == null) {
                    builder.addUngroupedComponent(component);
                } else {
                    grouped.computeIfAbsent(group, g -> new ArrayList<>()).add(component);
                }
            }
            grouped.forEach((id, components) -> builder.addComponentGroup(
                    new DistroComponentGroup(id, getOrDefault(p + "group." + id + ".name", id), components)));
            return builder.build();
        }

        private IDefaultProductUserInfo user(String prefix) {
            String name = get(prefix + "name");
            if (name == null) {
                return null;
            }
            switch (os) {
            case LINUX:
                return new LinuxDefaultProductUserInfo(name, get(prefix + "password"), get(prefix + "description"),
                        get(prefix + "group"));
            case WINDOWS:
                return new WindowsDefaultProductUserInfo(name, get(prefix + "password"),
                        get(prefix + "description"));
            default:
                return null;
            }
        }

        private List<DistroLinkInfo> links(ProductKey key, String p, List<String> ids) {
            List<DistroLinkInfo> links = new ArrayList<>();
            for (String id : ids) {
                String l = p + "link." + id + ".";
                links.add(new DistroLinkInfo(key, DistroLinkInfo.Type.valueOf(required(l + "type").toUpperCase()),
                        required(l + "name"), required(l + "target"),
                        Splitter.on(' ').omitEmptyStrings().splitToList(getOrDefault(l + "args", "")),
                        get(l + "workdir")));
            }
            return links;
        }

        private static CopyrightPeriod copyright(String value) {
            List<String> years = Splitter.on('-').trimResults().splitToList(value);
            Integer till = years.size() > 1 && !years.get(1).isEmpty() ? Integer.valueOf(years.get(1)) : null;
            return new CopyrightPeriod(Integer.parseInt(years.get(0)), till);
        }

        private static long size(Path payload) {
            if (!Files.isDirectory(payload)) {
                return 0;
            }
            try (Stream<Path> files = Files.walk(payload)) {
                return files.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
            } catch (IOException | RuntimeException e) {
                LOG.warn("Cannot measure the payload {}", payload, e);
                return 0;
            }
        }

        private static Path installerFile() {
            try {
                return Paths.get(Distro.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            } catch (URISyntaxException | RuntimeException e) {
                return Paths.get("installer");
            }
        }

        private Path file(@Nullable String relativePath) {
            return relativePath == null ? null : folder.resolve(relativePath);
        }

        private List<String> list(String key) {
            return LIST.splitToList(getOrDefault(key, ""));
        }

        private String required(String key) {
            String value = get(key);
            Preconditions.checkArgument(value != null, "the key %s is missing", key);
            return value;
        }

        @Nullable
        private String get(String key) {
            String value = properties.getProperty(key);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        private String getOrDefault(String key, String defaultValue) {
            String value = get(key);
            return value == null ? defaultValue : value;
        }
    }
}

// Stand-in for the installer logic library: the inventory of installed products on this machine.
package com._1c.installer.logic.impl;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallerService;
import com._1c.installer.logic.installer.InstalledInstallerInfo;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The installed products and components, the products home and the installed installer, kept in
 * the {@code inventory} folder of the installer data folder: {@code inventory.properties} and one
 * {@code products/<product>/product.properties} (with the product's logo) per installed product.
 * Every change is written at once. Thread-safe.
 */
@Singleton
public final class Inventory implements IInstalledInstallerService {

    /** System property naming the default products home. */
    public static final String PRODUCTS_HOME_PROPERTY = "e1c.installer.products.home";

    private static final Logger LOG = LoggerFactory.getLogger(Inventory.class);

    private static final String MAIN_FILE = "inventory.properties";

    private static final String PRODUCT_FILE = "product.properties";

    private static final Splitter LIST = Splitter.on(',').trimResults().omitEmptyStrings();

    private final Path folder;

    private final IInstallerInfoService installerInfo;

    private final InstallerParams params;

    private final Properties main = new Properties();

    private final Map<ProductKey, Properties> records = new LinkedHashMap<>();

    private final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

    @Inject
    Inventory(IInstallerInfoService installerInfo, InstallerParams params) {
        this.folder = new InstallerEnv().getInstallerData().resolve("inventory");
        this.installerInfo = installerInfo;
        this.params = params;
        reload();
    }

    /**
     * Reads the inventory from disk again.
     */
    synchronized void reload() {
        main.clear();
        records.clear();
        load(folder.resolve(MAIN_FILE), main);
        Path products = folder.resolve("products");
        if (!Files.isDirectory(products)) {
            return;
        }
        try (Stream<Path> dirs = Files.list(products)) {
            for (Path dir : dirs.sorted().collect(Collectors.toList())) {
                Properties record = new Properties();
                if (load(dir.resolve(PRODUCT_FILE), record) && !record.getProperty("components", "").isEmpty()) {
                    records.put(key(record), record);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read the inventory " + folder, e);
        }
    }

    /**
     * @return the inventory version, raised by every change
     */
    synchronized int getVersion() {
        return Integer.parseInt(main.getProperty("version", "0"));
    }

    /**
     * @param listener receives a line for every change, on the changing thread
     */
    void addListener(@Nonnull Consumer<String> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized Optional<InstalledInstallerInfo> getInstallerInfo() {
        String version = main.getProperty("installer.version");
        if (version == null) {
            return Optional.empty();
        }
        List<String> command = new ArrayList<>();
        for (int i = 0; main.containsKey("installer.command." + i); i++) {
            command.add(main.getProperty("installer.command." + i));
        }
        return Optional.of(new InstalledInstallerInfo(SemanticVersion.fromString(version), command));
    }

    @Nonnull
    synchronized List<InstalledProductInfo> getInstalledProducts() {
        return records.values().stream().map(Inventory::product).collect(ImmutableList.toImmutableList());
    }

    @Nonnull
    synchronized Optional<InstalledProductInfo> getInstalledProduct(@Nonnull ProductKey key) {
        return Optional.ofNullable(records.get(key)).map(Inventory::product);
    }

    /**
     * @return the installed components of the product, empty when it is not installed
     */
    @Nonnull
    public synchronized List<InstalledComponentInfo> getInstalledComponents(@Nonnull ProductKey key) {
        Properties record = records.get(key);
        if (record == null) {
            return List.of();
        }
        return LIST.splitToList(record.getProperty("components")).stream()
                .map(id -> component(key, record, id))
                .collect(ImmutableList.toImmutableList());
    }

    /**
     * @return the products home in use, else the default one
     */
    @Nonnull
    public synchronized Path getProductsHome() {
        String home = main.getProperty("productsHome");
        if (home != null) {
            return Paths.get(home);
        }
        String defaultHome = System.getProperty(PRODUCTS_HOME_PROPERTY);
        return defaultHome != null ? Paths.get(defaultHome).toAbsolutePath()
                : Paths.get(System.getProperty("user.home"), "1c-products");
    }

    /**
     * @throws IllegalStateException when products are installed
     */
    public synchronized void setProductsHome(@Nonnull Path productsHome) {
        Preconditions.checkArgument(productsHome != null && productsHome.isAbsolute(), "absolute path expected");
        Preconditions.checkState(records.isEmpty() || productsHome.equals(getProductsHome()),
                "products are installed in %s", getProductsHome());
        main.setProperty("productsHome", productsHome.toString());
        changed("products home " + productsHome);
    }

    /**
     * @return whether any product is installed
     */
    synchronized boolean hasProducts() {
        return !records.isEmpty();
    }

    /**
     * @return {@code <products home>/<product id>/<version>}
     */
    @Nonnull
    public synchronized Path getProductFolder(@Nonnull ProductKey key) {
        return getProductsHome().resolve(key.getId()).resolve(key.getVersion().toString());
    }

    /**
     * @return {@code <products home>/<product id>/<version>/<component id>}
     */
    @Nonnull
    public Path getComponentFolder(@Nonnull ProductKey key, @Nonnull String componentId) {
        return getProductFolder(key).resolve(componentId);
    }

    /**
     * @return whether the running installer is not older than the one that installed the product
     */
    synchronized boolean canBeUninstalled(@Nonnull ProductKey key) {
        return getInstalledProduct(key)
                .map(p -> p.getInstallerVersion().compareTo(installerInfo.getVersion()) <= 0)
                .orElse(false);
    }

    /**
     * @return the URL of a file kept with an installed product
     */
    synchronized Optional<URL> getFileUrl(@Nonnull ProductKey key, @Nullable String relativePath) {
        return records.containsKey(key) ? Distro.fileUrl(productDir(key), relativePath) : Optional.empty();
    }

    /**
     * Records an installed component, and its product with the first one. Also records the running
     * installer as the installed one unless a newer one is recorded.
     *
     * @param product the distro product
     * @param component its component whose files were copied
     */
    public synchronized void recordInstalled(@Nonnull DistroProductInfo product,
            @Nonnull DistroComponentInfo component) {
        ProductKey key = product.getProductKey();
        Properties record = records.get(key);
        if (record == null) {
            record = newRecord(product);
            copyLogo(product, component);
        }
        String c = "component." + component.getId() + ".";
        Set<String> components = new LinkedHashSet<>(LIST.splitToList(record.getProperty("components", "")));
        components.add(component.getId());
        record.setProperty("components", Joiner.on(',').join(components));
        record.setProperty(c + "name", component.getDisplayName());
        set(record, c + "description", component.getDescription());
        set(record, c + "group", component.getGroupId());
        if (component.getGroupId() != null) {
            record.setProperty(c + "groupName", product.getComponentGroup(component.getGroupId()).getDisplayName());
        }
        record.setProperty(c + "required", Boolean.toString(component.isRequired()));
        record.setProperty(c + "dependencies", product.getAllComponents().stream()
                .filter(d -> component.getDependencies().contains(d.getComponentKey()))
                .map(DistroComponentInfo::getId)
                .collect(Collectors.joining(",")));
        record.setProperty(c + "size", Long.toString(component.getSizeBytes()));
        records.put(key, record);
        store(productDir(key).resolve(PRODUCT_FILE), record);
        recordInstaller();
        changed("installed " + component.getComponentKey());
    }

    /**
     * Removes a component record, and the product record with its last component.
     */
    public synchronized void removeInstalled(@Nonnull ProductKey key, @Nonnull ComponentKey component) {
        Properties record = records.get(key);
        if (record == null) {
            return;
        }
        Set<String> components = new LinkedHashSet<>(LIST.splitToList(record.getProperty("components", "")));
        components.removeIf(id -> new ComponentKey(key, id).equals(component));
        if (components.isEmpty()) {
            records.remove(key);
            try {
                MoreFiles.deleteRecursively(productDir(key), RecursiveDeleteOption.ALLOW_INSECURE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            record.setProperty("components", Joiner.on(',').join(components));
            store(productDir(key).resolve(PRODUCT_FILE), record);
        }
        changed("removed " + component);
    }

    /**
     * @return the recorded products and components, one per line
     */
    synchronized String describe() {
        StringBuilder text = new StringBuilder("inventory version " + getVersion() + ", products home "
                + getProductsHome() + System.lineSeparator());
        records.keySet().forEach(key -> text.append(key).append(' ').append(getInstalledComponents(key).stream()
                .map(InstalledComponentInfo::getId).collect(Collectors.toList())).append(System.lineSeparator()));
        return text.toString();
    }

    private void recordInstaller() {
        SemanticVersion running = installerInfo.getVersion();
        Optional<InstalledInstallerInfo> recorded = getInstallerInfo();
        if (recorded.isPresent() && recorded.get().getInstalledInstallerVersion().compareTo(running) >= 0) {
            return;
        }
        List<String> command = new ArrayList<>();
        ProcessHandle.Info process = ProcessHandle.current().info();
        process.command().ifPresent(command::add);
        process.arguments().ifPresent(args -> command.addAll(Arrays.asList(args)));
        // The installer's own arguments are given again on every start.
        List<String> own = Arrays.asList(params.getStartupParams());
        if (!own.isEmpty() && command.size() >= own.size()
                && command.subList(command.size() - own.size(), command.size()).equals(own)) {
            command.subList(command.size() - own.size(), command.size()).clear();
        }
        main.keySet().removeIf(k -> k.toString().startsWith("installer."));
        main.setProperty("installer.version", running.toString());
        for (int i = 0; i < command.size(); i++) {
            main.setProperty("installer.command." + i, command.get(i));
        }
    }

    private void changed(String change) {
        main.setProperty("version", Integer.toString(getVersion() + 1));
        store(folder.resolve(MAIN_FILE), main);
        String line = "inventory version " + getVersion() + ": " + change;
        LOG.info(line);
        listeners.forEach(l -> l.accept(line));
    }

    private Properties newRecord(DistroProductInfo product) {
        ProductKey key = product.getProductKey();
        Properties record = new Properties();
        record.setProperty("id", key.getId());
        record.setProperty("version", key.getVersion().toString());
        // ProductKey has no OS getter; its text ends with ":<os>:<arch>".
        List<String> parts = Splitter.on(':').splitToList(key.toString());
        record.setProperty("os", parts.get(parts.size() - 2));
        record.setProperty("arch", key.getArchitecture().toString());
        record.setProperty("name", product.getDisplayName());
        set(record, "description", product.getDescription());
        set(record, "vendor", product.getVendor());
        record.setProperty("copyright.since", Integer.toString(product.getCopyrightPeriod().getSince()));
        set(record, "copyright.till", product.getCopyrightPeriod().getTill() == null ? null
                : product.getCopyrightPeriod().getTill().toString());
        set(record, "logo", product.getLogoImagePath());
        record.setProperty("installerVersion", installerInfo.getVersion().toString());
        return record;
    }

    private void copyLogo(DistroProductInfo product, DistroComponentInfo component) {
        String logo = product.getLogoImagePath();
        if (logo == null) {
            return;
        }
        // The payload folder is <distro>/<product alias>/<component id>.
        Path distro = component.getPayloadFolder().getParent().getParent();
        try {
            Optional<URL> source = Distro.fileUrl(distro, logo);
            if (source.isPresent()) {
                Path target = productDir(product.getProductKey()).resolve(logo).normalize();
                Files.createDirectories(target.getParent());
                Files.copy(Paths.get(source.get().toURI()), target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            LOG.warn("Cannot keep the logo of {}", product.getProductKey(), e);
        }
    }

    private Path productDir(ProductKey key) {
        return folder.resolve("products").resolve(key.toString().replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static InstalledProductInfo product(Properties record) {
        String till = record.getProperty("copyright.till");
        return new InstalledProductInfo(key(record), record.getProperty("name"), record.getProperty("description"),
                record.getProperty("vendor"), new CopyrightPeriod(Integer.parseInt(record.getProperty(
                        "copyright.since")), till == null ? null : Integer.valueOf(till)),
                record.getProperty("logo"), SemanticVersion.fromString(record.getProperty("installerVersion")));
    }

    private static InstalledComponentInfo component(ProductKey key, Properties record, String id) {
        String c = "component." + id + ".";
        Set<ComponentKey> dependencies = LIST.splitToList(record.getProperty(c + "dependencies", "")).stream()
                .map(d -> new ComponentKey(key, d))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new InstalledComponentInfo(new ComponentKey(key, id), id, record.getProperty(c + "name"),
                record.getProperty(c + "description"), record.getProperty(c + "group"),
                record.getProperty(c + "groupName"), Boolean.parseBoolean(record.getProperty(c + "required")),
                dependencies, Long.parseLong(record.getProperty(c + "size", "0")));
    }

    private static ProductKey key(Properties record) {
        return new ProductKey(record.getProperty("id"), SemanticVersion.fromString(record.getProperty("version")),
                OsType.valueOf(record.getProperty("os")), Architecture.valueOf(record.getProperty("arch")));
    }

    private static void set(Properties properties, String key, @Nullable String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    private static boolean load(Path file, Properties properties) {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes through a temporary file, so a crash leaves the old or the new content.
     */
    static void store(Path file, Properties properties) {
        try {
            Files.createDirectories(file.getParent());
            Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                properties.store(writer, null);
            }
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in for the installer logic library: the file work of one product in an installation run.
package com._1c.installer.logic.impl.session.install;

import static com._1c.installer.logic.impl.session.install.IMessagesList.Messages;

import com._1c.installer.logic.impl.Inventory;
import com._1c.installer.logic.impl.session.install.plan.InstallationErrorException;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.collect.ImmutableList;
import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes and adds the components of one product in the inventory's products home. Removed files
 * are first moved aside and added files are copied from the distro payload; {@link #commit()} then
 * records the result in the inventory, and {@link #rollback()} puts everything back.
 */
final class ProductChange {

    /**
     * Reports the work and lets the run pause or stop it.
     */
    interface Monitor {

        void status(String text);

        void progress(double progress);

        /**
         * Called before each file: waits while the run is suspended.
         *
         * @throws CancelledException when the run is cancelled and the current work can stop
         */
        void checkpoint() throws CancelledException;

        /**
         * Marks the start and the end of an uninterruptible component.
         */
        void uninterruptible(boolean uninterruptible);
    }

    /**
     * The run was cancelled at a checkpoint.
     */
    static final class CancelledException extends Exception {

        private static final long serialVersionUID = 1L;
    }

    private static final Logger LOG = LoggerFactory.getLogger(ProductChange.class);

    private final Inventory inventory;

    private final ProductKey key;

    private final DistroProductInfo product;

    private final List<DistroComponentInfo> toInstall;

    private final List<InstalledComponentInfo> toRemove;

    private final Set<Path> confirmedDeletion;

    private final List<Path> touched = new ArrayList<>();

    private final List<Path[]> moved = new ArrayList<>();

    private final List<ComponentKey> recorded = new ArrayList<>();

    /**
     * @param product the distro product, {@code null} when nothing is added
     * @param toInstall the components to add
     * @param toRemove the installed components to remove
     * @param confirmedDeletion folders whose content may be deleted before copying into them
     */
    ProductChange(@Nonnull Inventory inventory, @Nonnull ProductKey key, @Nullable DistroProductInfo product,
            @Nonnull List<DistroComponentInfo> toInstall, @Nonnull List<InstalledComponentInfo> toRemove,
            @Nonnull Set<Path> confirmedDeletion) {
        this.inventory = inventory;
        this.key = key;
        this.product = product;
        this.toInstall = ImmutableList.copyOf(toInstall);
        this.toRemove = ImmutableList.copyOf(toRemove);
        this.confirmedDeletion = confirmedDeletion;
    }

    /**
     * @return whether an added component is uninterruptible
     */
    boolean hasUninterruptibleComponent() {
        return toInstall.stream().anyMatch(DistroComponentInfo::isUninterruptible);
    }

    /**
     * @return the component folders of this product
     */
    @Nonnull
    List<Path> folders() {
        List<Path> folders = new ArrayList<>();
        toRemove.forEach(c -> folders.add(inventory.getComponentFolder(key, c.getId())));
        toInstall.forEach(c -> folders.add(inventory.getComponentFolder(key, c.getId())));
        return folders;
    }

    /**
     * Moves the files of the removed components aside and copies the added ones.
     *
     * @throws InstallationErrorException when a payload is missing or a file cannot be copied or moved
     */
    void execute(@Nonnull Monitor monitor) throws CancelledException {
        List<List<Path>> removals = new ArrayList<>();
        List<List<Path>> payloads = new ArrayList<>();
        long total = 0;
        for (InstalledComponentInfo component : toRemove) {
            List<Path> files = files(inventory.getComponentFolder(key, component.getId()));
            removals.add(files);
            total += weight(files);
        }
        for (DistroComponentInfo component : toInstall) {
            Path payload = component.getPayloadFolder();
            if (!Files.isDirectory(payload)) {
                throw new InstallationErrorException(Messages.payloadMissing(component.getDisplayName(),
                        payload.toString()));
            }
            List<Path> files = files(payload);
            payloads.add(files);
            total += weight(files);
        }
        Progress progress = new Progress(monitor, total);

        for (int i = 0; i < toRemove.size(); i++) {
            Path folder = inventory.getComponentFolder(key, toRemove.get(i).getId());
            for (Path file : removals.get(i)) {
                Path relative = folder.relativize(file);
                monitor.status(Messages.removing(relative.toString()));
                monitor.checkpoint();
                Path staged = staging().resolve(toRemove.get(i).getId()).resolve(relative);
                try {
                    Files.createDirectories(staged.getParent());
                    Files.move(file, staged);
                } catch (IOException e) {
                    throw new InstallationErrorException(Messages.cannotRemove(file.toString(), e.toString()), e);
                }
                moved.add(new Path[] { file, staged });
                progress.done(size(staged));
            }
        }

        for (int i = 0; i < toInstall.size(); i++) {
            DistroComponentInfo component = toInstall.get(i);
            Path payload = component.getPayloadFolder();
            Path folder = inventory.getComponentFolder(key, component.getId());
            if (confirmedDeletion.contains(folder) && Files.exists(folder)) {
                monitor.status(Messages.clearing(folder.toString()));
                delete(folder);
            }
            touched.add(folder);
            monitor.uninterruptible(component.isUninterruptible());
            for (Path file : payloads.get(i)) {
                Path relative = payload.relativize(file);
                monitor.status(Messages.copying(component.getId() + "/" + relative));
                monitor.checkpoint();
                Path target = folder.resolve(relative.toString());
                try {
                    Files.createDirectories(target.getParent());
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new InstallationErrorException(Messages.cannotCopy(file.toString(), e.toString()), e);
                }
                progress.done(size(target));
            }
            monitor.uninterruptible(false);
        }
        monitor.status(Messages.finishing());
        monitor.checkpoint();
    }

    /**
     * Records the added components, forgets the removed ones and deletes the moved-aside files.
     */
    void commit() {
        for (DistroComponentInfo component : toInstall) {
            inventory.recordInstalled(product, component);
            recorded.add(component.getComponentKey());
        }
        for (InstalledComponentInfo component : toRemove) {
            inventory.removeInstalled(key, component.getKey());
        }
        try {
            delete(staging());
            for (InstalledComponentInfo component : toRemove) {
                delete(inventory.getComponentFolder(key, component.getId()));
            }
            deleteEmptyParents();
        } catch (IOException | RuntimeException e) {
            LOG.warn("Cannot clean up after {}", key, e);
        }
    }

    /**
     * Deletes the copied files, moves the removed ones back and undoes inventory records.
     *
     * @throws IOException when something could not be put back; the others are still tried
     */
    void rollback() throws IOException {
        List<Exception> errors = new ArrayList<>();
        for (ComponentKey component : recorded) {
            run(errors, () -> inventory.removeInstalled(key, component));
        }
        for (Path folder : touched) {
            run(errors, () -> delete(folder));
        }
        List<Path[]> back = new ArrayList<>(moved);
        Collections.reverse(back);
        for (Path[] move : back) {
            run(errors, () -> {
                Files.createDirectories(move[0].getParent());
                Files.move(move[1], move[0]);
            });
        }
        if (errors.isEmpty()) {
            run(errors, () -> delete(staging()));
            run(errors, this::deleteEmptyParents);
        }
        if (!errors.isEmpty()) {
            IOException error = new IOException(errors.get(0).getMessage(), errors.get(0));
            errors.stream().skip(1).forEach(error::addSuppressed);
            throw error;
        }
    }

    private Path staging() {
        return inventory.getProductFolder(key).resolve(".removing");
    }

    /**
     * Deletes the version and product folders when nothing is left in them.
     */
    private void deleteEmptyParents() throws IOException {
        Path home = inventory.getProductsHome();
        for (Path current = inventory.getProductFolder(key); current.startsWith(home) && !current.equals(home);
                current = current.getParent()) {
            if (!Files.isDirectory(current)) {
                continue;
            }
            try (Stream<Path> content = Files.list(current)) {
                if (content.findAny().isPresent()) {
                    break;
                }
            }
            Files.delete(current);
        }
    }

    private static void delete(Path path) {
        if (!Files.exists(path)) {
            return;
        }
        try {
            MoreFiles.deleteRecursively(path, RecursiveDeleteOption.ALLOW_INSECURE);
        } catch (IOException e) {
            throw new InstallationErrorException(Messages.cannotRemove(path.toString(), e.toString()), e);
        }
    }

    private static List<Path> files(Path folder) {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> walk = Files.walk(folder)) {
            return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException | RuntimeException e) {
            throw new InstallationErrorException(Messages.cannotCopy(folder.toString(), e.toString()), e);
        }
    }

    private static long weight(List<Path> files) {
        return files.stream().mapToLong(f -> size(f) + 1).sum();
    }

    private static long size(Path file) {
        try {
            return Files.size(file);
        } catch (IOException e) {
            return 0;
        }
    }

    private static void run(List<Exception> errors, IoAction action) {
        try {
            action.run();
        } catch (IOException | RuntimeException e) {
            LOG.warn("Rollback step failed", e);
            errors.add(e);
        }
    }

    private interface IoAction {

        void run() throws IOException;
    }

    /**
     * Progress by bytes, one more per file so that empty files count too.
     */
    private static final class Progress {

        private final Monitor monitor;

        private final long total;

        private long done;

        Progress(Monitor monitor, long total) {
            this.monitor = monitor;
            this.total = Math.max(1, total);
        }

        void done(long bytes) {
            done += bytes + 1;
            monitor.progress(Math.min(1.0, (double) done / total));
        }
    }
}

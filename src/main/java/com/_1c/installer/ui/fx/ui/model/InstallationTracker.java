package com._1c.installer.ui.fx.ui.model;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Отслеживает изменения продуктов в ходе текущего сеанса работы дистрибутива (установка, деинсталяция, изменения).
 */
@NotThreadSafe
public class InstallationTracker {

  /**
   * Each product key may sit in at most one of these six sets. LinkedHashSet keeps the order in
   * which products were marked.
   */
  private Set<ProductKey> uninstalledProducts = new LinkedHashSet<>();
  private Set<ProductKey> installedProducts = new LinkedHashSet<>();
  private Set<ProductKey> modifiedProducts = new LinkedHashSet<>();

  private Set<ProductKey> notInstalledProducts = new LinkedHashSet<>();
  private Set<ProductKey> notUninstalledProducts = new LinkedHashSet<>();
  private Set<ProductKey> notModifiedProducts = new LinkedHashSet<>();

  /**
   * The transition methods never leave installationInProgress and cancellationInProgress both
   * true.
   */
  private boolean installationInProgress;
  private boolean installationUninterruptible;
  private boolean cancellationInProgress;

  /**
   * Throws IllegalStateException if the key is already in any set, this one included, so marking
   * the same product twice fails.
   */
  public void markProductInstalled(ProductKey productKey) {
    checkNotRegisteredAlready(productKey);
    installedProducts.add(productKey);
  }

  public void markProductModified(ProductKey productKey) {
    checkNotRegisteredAlready(productKey);
    modifiedProducts.add(productKey);
  }

  public void markProductUninstalled(ProductKey productKey) {
    checkNotRegisteredAlready(productKey);
    uninstalledProducts.add(productKey);
  }

  public void markProductNotInstalled(ProductKey productKey) {
    checkNotRegisteredAlready(productKey);
    notInstalledProducts.add(productKey);
  }

  public void markProductNotModified(ProductKey productKey) {
    checkNotRegisteredAlready(productKey);
    notModifiedProducts.add(productKey);
  }

  public void markProductNotUninstalled(ProductKey productKey) {
    checkNotRegisteredAlready(productKey);
    notUninstalledProducts.add(productKey);
  }

  /**
   * Были ли сделаны любые выборы в ходе текущей сессии для каких-либо продуктов.
   * @return true, когда какие-то действия выбирались.
   */
  public boolean hasChanges() {
    // True if any of the six sets is non-empty, refusals included.
    return !(installedProducts.isEmpty()
        && notInstalledProducts.isEmpty()
        && modifiedProducts.isEmpty()
        && notModifiedProducts.isEmpty()
        && uninstalledProducts.isEmpty()
        && notUninstalledProducts.isEmpty());
  }

  /**
   * Не было ли установленных или модифицированных продуктов (включая отказы) в данном эпизоде.
   * @return True, если установленных и модифицированных продуктов нет.
   */
  public boolean hasNoInstalledAndModifiedProducts() {
    // The uninstall and refused-uninstall sets are not considered. With only an uninstall marked,
    // this returns true and hasChanges also returns true.
    return (installedProducts.isEmpty()
        && notInstalledProducts.isEmpty()
        && modifiedProducts.isEmpty()
        && notModifiedProducts.isEmpty());
  }

  /** Продукты, удаленные с момента запуска дистрибутива в текущем эпизоде. */
  public Set<ProductKey> getUninstalledProducts() {
    // Returns an immutable snapshot in marking order. Later marks do not change it.
    return ImmutableSet.copyOf(uninstalledProducts);
  }

  /** Продукты, установленные с момента запуска дистрибутива в текущем эпизоде. */
  public Set<ProductKey> getInstalledProducts() {
    return ImmutableSet.copyOf(installedProducts);
  }

  /** Отмечен ли продукт в любом из отслеживаемых наборов. */
  public boolean wasTrackedProduct(ProductKey productKey) {
    return installedProducts.contains(productKey)
        || uninstalledProducts.contains(productKey)
        || modifiedProducts.contains(productKey)
        || notInstalledProducts.contains(productKey)
        || notUninstalledProducts.contains(productKey)
        || notModifiedProducts.contains(productKey);
  }

  /** Запомненные отказы от установки. */
  public Set<ProductKey> getNotInstalledProducts() {
    return ImmutableSet.copyOf(notInstalledProducts);
  }

  /** Запомнен ли отказ от установки данного продукта. */
  public boolean isNotInstalledProduct(ProductKey productKey) {
    return notInstalledProducts.contains(productKey);
  }

  /** Запомнен ли отказ от модификации данного продукта. */
  public boolean isNotModifiedProduct(ProductKey productKey) {
    return notModifiedProducts.contains(productKey);
  }

  /** Продукты, модифицированные с момента запуска дистрибутива в текущем эпизоде. */
  public Set<ProductKey> getModifiedProducts() {
    return ImmutableSet.copyOf(modifiedProducts);
  }

  /** Отказы от модификации с момента запуска дистрибутива в текущем эпизоде. */
  public Set<ProductKey> getNotModifiedProducts() {
    return ImmutableSet.copyOf(notModifiedProducts);
  }

  /** Запомненные отказы от удаления продуктов. */
  public Set<ProductKey> getNotUninstalledProducts() {
    return ImmutableSet.copyOf(notUninstalledProducts);
  }

  /** Установка в настоящее время выполняется. */
  public boolean isInstallationInProgress() {
    return installationInProgress;
  }

  /** Установка в настоящее время не может быть остановлена. */
  public boolean isInstallationUninterruptible() {
    return installationUninterruptible;
  }

  /** Отмена установки выполняется в настоящее время. */
  public boolean isCancellationInProgress() {
    return cancellationInProgress;
  }

  /**
   * May be called again while already in progress. Only an active cancellation blocks it.
   */
  public void startInstallation() {
    Preconditions.checkState(!cancellationInProgress, "Cancellation in progress.");
    installationInProgress = true;
  }

  public void stopInstallation() {
    Preconditions.checkState(installationInProgress,
        "Can not stop installation: installation is not in progress.");
    Preconditions.checkState(!cancellationInProgress, "Cancellation in progress.");

    // Also clears the uninterruptible flag, so the next installation starts interruptible.
    installationInProgress = false;
    installationUninterruptible = false;
  }

  public void markInstallationUninterruptible() {
    // Only stopInstallation clears this flag, so a second call before then throws
    // IllegalStateException.
    Preconditions.checkState(!installationUninterruptible, "installationUninterruptible cannot be invoked twice.");

    installationUninterruptible = true;
  }

  public void startCancellation() {
    Preconditions.checkState(installationInProgress,
        "Can not start cancellation: installation is not in progress.");
    // With the installation flag cleared, stopInstallation throws until a new installation starts.
    // stopCancellation ends this phase.
    installationInProgress = false;
    cancellationInProgress = true;
  }

  public void stopCancellation() {
    Preconditions.checkState(cancellationInProgress, "Cancellation is not in progress.");

    cancellationInProgress = false;
  }

  /**
   * The order of checks only decides which message is reported. All six sets are checked for the
   * key.
   */
  private void checkNotRegisteredAlready(ProductKey productKey) {
    Preconditions.checkState(!installedProducts.contains(productKey), "installed already");
    Preconditions.checkState(!notInstalledProducts.contains(productKey), "not installed already");
    Preconditions.checkState(!uninstalledProducts.contains(productKey), "uninstalled already");
    Preconditions.checkState(!notUninstalledProducts.contains(productKey), "not uninstalled already");
    Preconditions.checkState(!modifiedProducts.contains(productKey), "modified already");
    Preconditions.checkState(!notModifiedProducts.contains(productKey), "not modified already");
  }
}

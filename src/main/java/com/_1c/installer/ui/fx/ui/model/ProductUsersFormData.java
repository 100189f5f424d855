/*
 * Tracks editable service-user data per product, in one map for Windows users and another for
 * Linux users. createProductUser fills one map or the other according to the concrete defaults
 * type. Every lookup, query and distinct() reads the Linux map whenever it holds anything and the
 * Windows map otherwise, so the platform is implied by which map is non-empty. removeProductUser
 * clears a product from both maps.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.model.distro.product.WindowsDefaultProductUserInfo;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Модель данных для хранения информации о вводе параметров создаваемых служебных пользователей продуктов.
 */
class ProductUsersFormData {

	@VisibleForTesting
	Map<ProductKey, WindowsUserFormData> windowsUsers = new HashMap<>(2);

	@VisibleForTesting
	Map<ProductKey, LinuxUserFormData> linuxUsers = new HashMap<>(2);

	@Nonnull
	Optional<WindowsUserFormData> findWindowsUser(ProductKey productKey) {
		Preconditions.checkArgument(productKey != null, "productKey must not be null");
		return Optional.ofNullable(windowsUsers.get(productKey));
	}

	@Nonnull
	Optional<LinuxUserFormData> findLinuxUser(ProductKey productKey) {
		Preconditions.checkArgument(productKey != null, "productKey must not be null");
		return Optional.ofNullable(linuxUsers.get(productKey));
	}

	/**
	 * Matches usernames exactly and case-sensitively, keeps only enabled entries, and returns an
	 * empty set when nothing matches.
	 */
	@Nonnull
	Set<ProductKey> findEnabledUserInProducts(String username) {
		if (linuxUsers.isEmpty()) {
			return windowsUsers.entrySet().stream().filter(e -> e.getValue().getUsername().equals(username))
					.filter(e -> e.getValue().isEnabled()).map(Map.Entry::getKey).collect(Collectors.toSet());
		} else {
			return linuxUsers.entrySet().stream().filter(e -> e.getValue().getUsername().equals(username))
					.filter(e -> e.getValue().isEnabled()).map(Map.Entry::getKey).collect(Collectors.toSet());
		}
	}

	/**
	 * With username enabled in products A and B, asking for A gives true; with it enabled only in
	 * A, asking for A gives false.
	 */
	boolean isInAnotherProduct(String username, ProductKey productKey) {
		return findEnabledUserInProducts(username).stream().anyMatch(p -> !p.equals(productKey));
	}

	/**
	 * Returns null when the map in use has no entry for this product.
	 */
	@Nullable
	IUserParameters getUserParameters(ProductKey productKey) {
		if (linuxUsers.isEmpty()) {
			return findWindowsUser(productKey).map(WindowsUserFormData::toUserParameters).orElse(null);
		} else {
			return findLinuxUser(productKey).map(LinuxUserFormData::toUserParameters).orElse(null);
		}
	}

	/**
	 * Removes from both maps so the caller need not know which platform is in use.
	 */
	void
	removeProductUser(ProductKey productKey) {
		linuxUsers.remove(productKey);
		windowsUsers.remove(productKey);
	}

	/**
	 * Leaves one product per username and removes every other product sharing that name,
	 * regardless of enabled state; which product survives depends on HashMap iteration order.
	 */
	void distinct() {
		if (linuxUsers.isEmpty()) {
			// Iterates over a snapshot because the live map is modified inside the loop.
			Map<ProductKey, WindowsUserFormData> users = new HashMap<>(windowsUsers);
			Set<ProductKey> duplicates = new HashSet<>();

			for (Map.Entry<ProductKey, WindowsUserFormData> user : users.entrySet()) {
				// skip entries already removed as duplicates
				if (duplicates.contains(user.getKey()) || !windowsUsers.containsKey(user.getKey()))
					continue;

				// For example, if A, B and C share the name u and A is visited first, B and C are
				// removed here; later they are skipped because the live map no longer contains
				// them.
				duplicates = windowsUsers.entrySet().stream()
						.filter(u -> u.getValue().getUsername().equals(user.getValue().getUsername()))
						.filter(u -> !u.getKey().equals(user.getKey())).map(Map.Entry::getKey)
						.collect(Collectors.toSet());

				for (ProductKey productKey : duplicates)
					windowsUsers.remove(productKey);
			}
		} else {
			Map<ProductKey, LinuxUserFormData> users = new HashMap<>(linuxUsers);
			Set<ProductKey> duplicates = new HashSet<>();

			for (Map.Entry<ProductKey, LinuxUserFormData> user : users.entrySet()) {
				// skip entries already removed as duplicates
				if (duplicates.contains(user.getKey()) || !linuxUsers.containsKey(user.getKey()))
					continue;

				duplicates = linuxUsers.entrySet().stream()
						.filter(u -> u.getValue().getUsername().equals(user.getValue().getUsername()))
						.filter(u -> !u.getKey().equals(user.getKey())).map(Map.Entry::getKey)
						.collect(Collectors.toSet());

				for (ProductKey productKey : duplicates)
					linuxUsers.remove(productKey);
			}
		}
	}

	/**
	 * A later call for the same product replaces the earlier entry. Any defaults type other than
	 * the Windows and Linux ones causes an IllegalArgumentException.
	 */
	void createProductUser(ProductKey productKey, IDefaultProductUserInfo defaults, boolean exists) {
		Preconditions.checkArgument(productKey != null, "productKey must not be null");
		Preconditions.checkArgument(defaults != null, "defaults must not be null");

		if (defaults instanceof WindowsDefaultProductUserInfo) {
			WindowsDefaultProductUserInfo windowsDefaultUser = (WindowsDefaultProductUserInfo) defaults;
			WindowsUserFormData windowsUser = new WindowsUserFormData(windowsDefaultUser, exists);
			windowsUsers.put(productKey, windowsUser);
		} else if (defaults instanceof LinuxDefaultProductUserInfo) {
			LinuxDefaultProductUserInfo linuxDefaultUser = (LinuxDefaultProductUserInfo) defaults;
			LinuxUserFormData linuxUser = new LinuxUserFormData(linuxDefaultUser, exists);
			linuxUsers.put(productKey, linuxUser);
		} else {
			throw new IllegalArgumentException("Unsupported IDefaultProductUserInfo type " + defaults.getClass());
		}
	}
}

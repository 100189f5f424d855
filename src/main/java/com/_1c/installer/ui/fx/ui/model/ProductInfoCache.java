/*
 * Keeps product infos indexed by their key. addData overwrites any earlier entry with the same
 * key, so the latest info added wins. find either looks up a single key, returning null when it is
 * absent, or collects every cached info whose key is in the given collection.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.packaging.model.shared.ProductKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ProductInfoCache {

	private Map<ProductKey, ProductInfo> cache = new HashMap<>();

	void addData(Collection<ProductInfo> data) {
		for (ProductInfo info : data) {
			cache.put(info.getKey(), info);
		}
	}

	@Nonnull
	Set<ProductInfo> find(Collection<ProductKey> keys) {
		// Scans all cached entries and ignores requested keys that are not cached, so an empty
		// result is possible.
		return cache.entrySet().stream().filter(e -> keys.contains(e.getKey())).map(Map.Entry::getValue)
				.collect(Collectors.toSet());
	}

	@Nullable
	ProductInfo find(ProductKey key) {
		return cache.get(key);
	}
}

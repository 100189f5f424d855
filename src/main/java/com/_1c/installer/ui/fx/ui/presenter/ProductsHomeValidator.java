package com._1c.installer.ui.fx.ui.presenter;

import com._1c.chassis.gears.operation.Either;
import com._1c.installer.logic.session.IInstallationManager;
import com.google.common.base.Strings;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nullable;
import javax.inject.Inject;

class ProductsHomeValidator {

	@Inject
	private IInstallationManager manager;

	/**
	 * Возвращает ошибку или допустимое значение пути к домашней директории продуктов
	 *
	 * @param productsHome путь к домашней директории продуктов
	 * @return ошибка или допустимое значение пути к домашней директории продуктов
	 */
	Either<String, Path> validate(@Nullable String productsHome) {
		// Null, empty and whitespace-only input all yield the same "not selected" error.
		// Surrounding spaces are dropped before parsing.
		final String home = Strings.nullToEmpty(productsHome).trim();
		if (home.isEmpty()) {
			return Either.fromLeft(IMessagesList.Messages.productsHomeIsNotSelected());
		}

		try {
			// The session's own check turns any message it returns into an error. With no open
			// session, any parseable path is accepted.
			final Path path = Paths.get(home);

			// надо проверить текущий выбор
			return manager.currentSessionIfOpened()
				.flatMap(s -> s.target().validateProductsHome(path))
				.<Either<String, Path>>map(Either::fromLeft)
				.orElse(Either.fromRight(path));
		} catch (InvalidPathException ignored) {
			// Reached when the platform cannot parse the trimmed text as a path.
			return Either.fromLeft(IMessagesList.Messages.invalidProductsHome(home));
		}
	}

}

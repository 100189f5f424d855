package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Данный класс предназначен для валидации данных при создании или редактировании пользователя
 */
final class UserDataValidators
{
	@Inject private IInstallationManager manager;
	@Inject private InstallerSelectionModel model;
	
	/**
	 * Проверяет, что имя пользователя не пустое.
	 * @param userName имя пользователя
	 */
	@Nonnull
	Optional<String> validateUserNameExists(@Nullable String userName)
	{
		if (Strings.isNullOrEmpty(userName)) return Optional.of(
			IMessagesList.Messages.userNameMustNoteBeEmpty());
		
		return Optional.empty();
	}
	
	/**
	 * Проверяет имя пользователя средствами текущей сессии установки
	 * @param userName имя пользователя
	 */
	@Nonnull
	Optional<String> validateUserNameOnTargetHost(@Nullable String userName)
	{
		return manager.currentSession().user().validateUsername(userName);
	}
	
	/**
	 * Проверяет, не указан ли пользователь с таким именем в другом продукте
	 * @param userName имя пользователя
	 */
	@Nonnull
	Optional<String> validateUserNameInAnotherProduct(@Nullable String userName, boolean isDefault,
		ProductKey productKey)
	{
		// An empty name passes here; emptiness is reported by validateUserNameExists.
		if (Strings.isNullOrEmpty(userName))
		{
			// Моментально выходим, если имя пользователя пустое
			return Optional.empty();
		}
		
		// For the default user the check is skipped, and the model is not queried.
		boolean isInAnotherProduct = !isDefault && model.isInAnotherProduct(userName, productKey);
		if (isInAnotherProduct)
		{
			// The current product is excluded, so only other products are named. The Set merges
			// duplicate display names, and their order is not fixed.
			Set<String> displayNames = model.findEnabledUserInProducts(userName).stream()
				.filter(p -> !p.equals(productKey))
				.map(p -> model.findProductInfo(p).getDisplayName())
				.collect(Collectors.toSet());
			// For example, names A and B join to "A", "B", with the outer quotes added on the next
			// line.
			String msg = Joiner.on("\", \"").join(displayNames);
			msg = "\"" + msg + "\"";
			
			return Optional.of(IMessagesList.Messages.userAlreadySpecifiedTip(userName, msg));
		}
		
		return Optional.empty();
	}
	
	/**
	 * Проверяет описание пользователя
	 * @param userDescription описание пользователя
	 */
	@Nonnull
	Optional<String> validateDescription(@Nullable String userDescription)
	{
		// The session's user service does this check, so the rules depend on the target host.
		return manager.currentSession().user().validateUserDescription(userDescription);
	}
	
	/**
	 * Проверяет пароль
	 * @param userPassword пароль
	 */
	@Nonnull
	Optional<String> validatePassword(@Nullable String userPassword)
	{
		return manager.currentSession().user().validatePassword(userPassword);
	}
	
	/**
	 * Проверяет подтверждение пароля
	 * @param confirmedPassword подтверждение пароля
	 */
	@Nonnull
	Optional<String> validateConfirmPassword(@Nullable String confirmedPassword)
	{
		return manager.currentSession().user().validatePassword(confirmedPassword);
	}
}

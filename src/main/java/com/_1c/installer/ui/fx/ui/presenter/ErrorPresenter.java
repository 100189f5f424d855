/*
 * Reacts to three kinds of error event from the bus, and logs every error as a warning.
 * Application and validation errors also fill the error view with a formatted message and show it.
 * The dialog result decides whether a RetryAfterErrorEvent or an ExitEvent is posted.
 * formatErrorMessage writes the top message, then its suppressed exceptions and the indented
 * causal chain. For an InstallerException these details appear only when it allows showing its
 * cause.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.InstallerException;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com._1c.installer.ui.fx.ui.event.system.InstallationFailedEvent;
import com._1c.installer.ui.fx.ui.event.system.ValidationErrorEvent;
import com._1c.installer.ui.fx.ui.event.user.ExitEvent;
import com._1c.installer.ui.fx.ui.event.user.RetryAfterErrorEvent;
import com._1c.installer.ui.fx.ui.view.IErrorView;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorPresenter extends AbstractPresenter<IErrorView> implements IErrorPresenter {

	private Logger logger = LoggerFactory.getLogger(ErrorPresenter.class);

	public ErrorPresenter() {}

	@Subscribe
	public void onApplicationErrorEvent(ApplicationErrorEvent event) {

		Throwable ex = event.getException();

		logError(ex);

		// The error is logged on the posting thread. The dialog itself is shown through uiUpdater,
		// deferred, as its modal loop may not start inside an animation or layout pass.
		uiUpdater.updateUiDeferred(() -> showErrorDialog(null, ex, event.isCanRetry()));
	}

	@Subscribe
	public void onValidationErrorEvent(ValidationErrorEvent event) {

		Throwable ex = event.getException();

		logError(ex);

		// Unlike application errors, this dialog is shown through the immediate updateUi, not the
		// deferred one.
		uiUpdater.updateUi(() -> showValidationErrorNotificationDialog(null, ex));
	}

	@Subscribe
	public void onInstallationFailedEvent(InstallationFailedEvent event) {
		// Installation failures are only logged; no dialog is shown here.
		logError(event.getErrorText(), event.getThrowable());
	}

	private void logError(String text, @Nullable Throwable error) {
		logger.warn(text, error);
	}

	private void logError(Throwable error) {
		logger.warn(error.getMessage(), error);
	}

	private void showErrorDialog(@Nullable String errorText, final Throwable error, boolean canRetry) {

		String text = formatErrorMessage(errorText, error);
		view.setContentTextAreaText(text);
		view.setRetryButtonVisible(canRetry);
		// The value returned by view.show() chooses the follow-up event.
		switch (view.show()) {
			case RETRY:
				// RETRY counts only when the retry button was made visible; otherwise it exits
				// like any other choice.
				if (canRetry) {
					postEvent(new RetryAfterErrorEvent());
					break;
				} else {
					postEvent(new ExitEvent(error));
					break;
				}
			default:
				postEvent(new ExitEvent(error));
				break;
		}
	}

	private void showValidationErrorNotificationDialog(@Nullable String notificationText, final Throwable cause) {

		String text = formatErrorMessage(notificationText, cause);
		view.setContentTextAreaText(text);
		view.setRetryButtonVisible(false);
		view.show();

		// Whatever the user does, validation errors end in an ExitEvent carrying no exception.
		postEvent(new ExitEvent());
	}

	/**
	 * With no errorText, an exception "A" caused by "b", which is caused by "c", gives "A", then
	 * "causedBy b" with no indent, then "causedBy c" indented by one space.
	 */
	private String formatErrorMessage(@Nullable String errorText, final Throwable ex) {

		StringBuilder sb = new StringBuilder();

		// message
		String text = Strings.emptyToNull(errorText);
		if (text != null) {
			sb.append(text)
			  .append(System.lineSeparator())
			  .append(System.lineSeparator());
		}

		sb.append(getMessage(ex));

		// suppressed
		boolean showDetails = isShowDetailsToUser(ex);
		List<Throwable> suppressedList = new ArrayList<>(4);
		if (showDetails) {
			Collections.addAll(suppressedList, ex.getSuppressed());
		}

		Throwable cause = ex.getCause();
		for (Throwable th : suppressedList) {
			sb.append(System.lineSeparator()).append("  ").append(IMessagesList.Messages.causedBy()).append(" ").append(getMessage(th));
		}

		// causal chain
		if ((cause != null) && showDetails) {

			// The chain starts with the cause itself, and each deeper level adds one space of
			// indent.
			List<Throwable> chain = Throwables.getCausalChain(cause);
			int level = 0;
			for (Throwable th : chain) {
				sb.append(System.lineSeparator()).append(Strings.repeat(" ", level)).append(IMessagesList.Messages.causedBy()).append(" ").append(getMessage(th));

				// suppressed of causal chain item
				for (Throwable sth : th.getSuppressed()) {
					// Suppressed exceptions of a chain item are indented two spaces deeper than
					// that item.
					sb.append(System.lineSeparator()).append(Strings.repeat(" ", level + 2)).append(IMessagesList.Messages.causedBy()).append(" ").append(getMessage(sth));
				}

				level++;
			}
		}

		return sb.toString();
	}

	private boolean isShowDetailsToUser(Throwable th) {
		if (th instanceof InstallerException) {
			return ((InstallerException)th).isShowCauseToUser();
		}
		return true;
	}

	private String getMessage(Throwable th) {
		String message = th.getMessage();
		// Falls back to toString, so an exception without a message still shows its class name.
		return Strings.isNullOrEmpty(message) ? th.toString() : message;
	}
}

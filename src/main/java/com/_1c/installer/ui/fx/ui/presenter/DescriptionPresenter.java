/*
 * Keeps a description area in step with what the user is looking at, driven by event-bus events
 * for product and component focus, component selection start and end, and the reports view. The
 * last focused product and component are remembered, so the right text can be restored when
 * component selection ends or the reports view closes. Each update passes through textRenderer,
 * which tokenizes the text and turns tokens into JavaFX nodes. Web and mail links get a dashed
 * focus border, a tooltip, a context menu and a click handler. The click handler runs the link
 * action on a background pool and marks the link with a warning on failure.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ComponentFocusedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionCompletedEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductFocusedEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewMainMenuEvent;
import com._1c.installer.ui.fx.ui.event.user.StartDistroComponentsSelectionEvent;
import com._1c.installer.ui.fx.ui.model.ComponentInfo;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.presenter.common.text.ITextToken;
import com._1c.installer.ui.fx.ui.presenter.common.text.ITextTokenizer;
import com._1c.installer.ui.fx.ui.presenter.common.text.MailLinkToken;
import com._1c.installer.ui.fx.ui.presenter.common.text.WebLinkToken;
import com._1c.installer.ui.fx.ui.service.IDesktopActions;
import com._1c.installer.ui.fx.ui.view.IDescriptionView;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescriptionPresenter extends AbstractPresenter<IDescriptionView> implements IDescriptionPresenter {

	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Inject
	private ITextTokenizer tokenizer;

	@Inject
	private IDesktopActions desktopActions;

	@Inject
	@Named("InstallerAsyncActions")
	private ExecutorService asyncActionsPool;

	/**
	 * Every updateText call goes through this field, which by default points at updateTextImpl;
	 * ITextRenderer is the seam that lets rendering be replaced.
	 */
	private ITextRenderer textRenderer = this::updateTextImpl;

	/**
	 * Remembered so a later event can restore this description without the original event; only
	 * the focus handlers set it.
	 */
	private ProductInfo lastSelectedProduct;
	/**
	 * Cleared when component selection completes, so a later reports-view close falls back to the
	 * product text.
	 */
	private ComponentInfo lastSelectedComponent;

	/**
	 * Keyed by the random UUID id of each link Text node, so repeated setTooltip calls reuse one
	 * installed Tooltip instead of stacking new ones.
	 */
	private Map<String, Tooltip> tooltipByLink = new HashMap<>();

	@Subscribe
	public void onProductFocusedEvent(ProductFocusedEvent event) {
		// The text is rendered before the product is stored; both come from the same event, so the
		// order does not change the result.
		updateText(getProductDescription(event.getProduct()));
		lastSelectedProduct = event.getProduct();
	}

	@Subscribe
	public void onStartComponentsSelectionEvent(StartDistroComponentsSelectionEvent event) {
		// Empties the area while components are being chosen; null becomes an empty string in
		// updateTextImpl.
		updateText(null);
	}

	@Subscribe
	public void onCompleteComponentsSelectionEvent(ComponentsSelectionCompletedEvent event) {
		// With no product focused yet the area is emptied; otherwise the product text comes back
		// and the component is forgotten.
		String text = (lastSelectedProduct != null) ? getProductDescription(lastSelectedProduct) : null;
		updateText(text);
		lastSelectedComponent = null;
	}

	@Subscribe
	public void onComponentFocusedEvent(ComponentFocusedEvent event) {
		updateText(getComponentDescription(event.getComponent()));
		lastSelectedComponent = event.getComponent();
	}

	@Subscribe
	public void onShowReportsViewMainMenuEvent(ShowReportsViewMainMenuEvent event) {
		updateText(IMessagesList.Messages.exportReportsDescription());
	}

	@Subscribe
	public void onShowReportsViewEvent(ShowReportsViewEvent event) {
		updateText(IMessagesList.Messages.exportReportsDescription());
	}

	@Subscribe
	public void onReportsViewClosedEvent(ReportsViewClosedEvent event) {

		// Priority is component, then product, then empty text; a component focused during
		// selection therefore wins over its product.
		String text = null;

		if (lastSelectedComponent != null) {
			text = getComponentDescription(lastSelectedComponent);
		} else if (lastSelectedProduct != null) {
			text = getProductDescription(lastSelectedProduct);
		}

		updateText(text);
	}

	private void updateText(@Nullable final String text) {
		textRenderer.renderText(text);
	}

	private void updateTextImpl(@Nullable final String text) {

		// Old link nodes are discarded by this render, so their tooltips would never be looked up
		// again.
		tooltipByLink.clear();

		// nullToEmpty guarantees the tokenizer a non-null string, so null and "" render the same
		// empty node list.
		List<ITextToken> tokens = tokenizer.tokenize(Strings.nullToEmpty(text));

		view.setDescriptionText(createText(tokens));
	}

	private String getProductDescription(ProductInfo productInfo) {
		String text = productInfo.getDescription();
		// An empty description is swapped for a localized placeholder, so the area is never blank
		// for a focused item.
		return text.isEmpty() ? IMessagesList.Messages.emptyDescription() : text;
	}

	private String getComponentDescription(ComponentInfo componentInfo) {
		String text = componentInfo.getDescription();
		return text.isEmpty() ? IMessagesList.Messages.emptyDescription() : text;
	}

	private List<Node> createText(List<ITextToken> tokens) {
		// One slot per token plus one; each link token adds two nodes (text and border), so the
		// list may still grow.
		List<Node> nodes = new ArrayList<>(tokens.size() + 1);

		for (ITextToken token : tokens) {
			createText(nodes, token);
		}

		return nodes;
	}

	private void createText(List<Node> result, ITextToken token) {
		// Web links, then mail links, are checked; any other token type becomes plain text.
		if (token instanceof WebLinkToken) {
			createWebLinkText(result, (WebLinkToken)token);
		}
		else if (token instanceof MailLinkToken) {
			createMailLinkText(result, (MailLinkToken)token);
		}
		else {
			createPlainText(result, token);
		}
	}

	private void createWebLinkText(List<Node> result, WebLinkToken token) {
		// base
		Text t = createLinkBase(result, token);
		// The same link string feeds the tooltip, the copy-link item, and the warning messages if
		// following it fails.
		String linkValue = token.getLink().toString();
		setTooltip(t, linkValue);

		// context menu
		{
			MenuItem copyLinkItem = ContextMenuFactory.copyLinkToClipboardItem(linkValue);
			// Item ids are derived from the node's UUID so each link's menu items can be told
			// apart.
			copyLinkItem.setId(t.getId() + "-copy-link-item");

			ContextMenu contextMenu = installContextMenu(t, copyLinkItem);
			installClickHandler(
				t,
				contextMenu,
				linkValue,
				() -> desktopActions.openUrl(linkValue)
			);
		}
	}

	private void createMailLinkText(List<Node> result, final MailLinkToken token) {
		// base
		Text t = createLinkBase(result, token);
		String linkValue = token.getLink().toString();
		setTooltip(t, linkValue);

		// context menu
		{
			// Mail links offer two copy actions: the visible text of the token and the full link
			// value.
			MenuItem copyItem = ContextMenuFactory.copyToClipboardItem(
				ContextMenuFactory.messages().copyToClipboard(),
				token.getText()
			);
			copyItem.setId(t.getId() + "-copy-item");

			MenuItem copyLinkItem = ContextMenuFactory.copyLinkToClipboardItem(linkValue);
			copyLinkItem.setId(t.getId() + "-copy-link-item");

			ContextMenu contextMenu = installContextMenu(t, copyItem, copyLinkItem);
			// Left click hands the token's link to the desktop email client rather than a browser.
			installClickHandler(
				t,
				contextMenu,
				linkValue,
				() -> desktopActions.openEmailClient(token.getLink())
			);
		}
	}

	/**
	 * Adds two nodes to result, the styled Text and then a hidden border rectangle that follows
	 * it.
	 */
	private Text createLinkBase(List<Node> result, ITextToken token) {
		// create visual representation (styled as web link)
		Text t = new Text(token.getText());
		// A random UUID gives each link a unique id, used as the tooltip map key and as the prefix
		// for menu ids.
		t.setId(UUID.randomUUID().toString());
		t.getStyleClass().add("text-as-link");
		// Makes links reachable by keyboard focus; the border below shows which link has it.
		t.setFocusTraversable(true);
		result.add(t);

		// focus border
		Rectangle border = new Rectangle(0, 0, Color.TRANSPARENT);
		border.setVisible(false);
		// Unmanaged, so the border takes no space in the parent's layout and does not shift the
		// surrounding text.
		border.setManaged(false);
		// Lets clicks on the border's area reach the link text underneath.
		border.setMouseTransparent(true);
		border.setStyle("-fx-stroke: -fx-focus-color;");
		// Dash pattern of 3 units drawn, 3 units gap.
		border.getStrokeDashArray().addAll(3.0, 3.0);

		// bind border to text position and size
		t.boundsInParentProperty().addListener((observable, oldValue, newValue) -> {
			// Copies the text's current bounds into the border on every change; a link laid out at
			// x 40, y 18, 60 wide and 15 high gets a 60 by 15 border at 40, 18.
			border.setLayoutX(t.getBoundsInParent().getMinX());
			border.setLayoutY(t.getBoundsInParent().getMinY());
			border.setWidth(t.getBoundsInParent().getWidth());
			border.setHeight(t.getBoundsInParent().getHeight());
		});
		result.add(border);

		// bind border visibility to text focus
		border.visibleProperty().bind(t.focusedProperty());

		return t;
	}

	private ContextMenu installContextMenu(Text t, MenuItem... items) {
		// The menu lists the items in the order passed here.
		ContextMenu menu = ContextMenuFactory.createContextMenu(t, Arrays.asList(items));

		menu.setId(t.getId() + "-context-menu");
		t.setOnContextMenuRequested(event -> {
			// Consumed so the request does not also reach the parent; the menu opens just below
			// the link.
			event.consume();
			menu.show(t, Side.BOTTOM, 0, 0);
		});

		return menu;
	}

	private void installClickHandler(Text t, ContextMenu contextMenu, String linkValue, Runnable action) {
		// Focus is requested for any button so the border appears. A non-primary click returns
		// without consuming, leaving the context menu to its own handler.
		t.setOnMouseClicked(event -> {

			// set focus to text in both cases: after primary and secondary click
			t.requestFocus();

			// handle only primary button
			if (event.getButton() != MouseButton.PRIMARY) {
				return;
			}

			event.consume();

			// follow link
			followLink(t, contextMenu, linkValue, action);
		});
	}

	/**
	 * Resets the style and tooltip left by an earlier failed attempt before retrying, so a warning
	 * disappears once the link is clicked again.
	 */
	private void followLink(Text t, ContextMenu contextMenu, String linkValue, Runnable action) {

		// to default style and tooltip
		t.getStyleClass().setAll("text-as-link");
		setTooltip(t, linkValue);

		// The action runs off the UI thread. Only RuntimeException is caught, and every UI change
		// after a failure is sent back through uiUpdater.updateUi.
		asyncActionsPool.submit(() -> {
			try {
				// follow link
				action.run();
			} catch (RuntimeException ex) {
				// to warning style and tooltip
				uiUpdater.updateUi(() -> {
					logger.warn(
						IMessagesList.Messages.cannotFollowLink(linkValue),
						ex
					);

					// setAll rather than add, so repeated failures do not pile up warning classes.
					t.getStyleClass().setAll("text-as-link", "text-as-link-warning");

					String error = IMessagesList.Messages.cannotFollowLinkTooltip(linkValue, ex.getMessage());
					setTooltip(t, error);
					String menuItemText = ContextMenuFactory.messages().copyErrorToClipboard();
					// Removes a copy-error item from an earlier failure, so the menu keeps only
					// one, holding the latest error text.
					contextMenu.getItems().removeIf(item -> item.getText().equals(menuItemText));
					MenuItem copyErrorItem = ContextMenuFactory.copyToClipboardItem(menuItemText, error);
					contextMenu.getItems().add(copyErrorItem);
				});
			}
		});
	}

	private void createPlainText(List<Node> result, ITextToken token) {
		Text t = new Text(token.getText());
		// Plain tokens get no id, tooltip or handlers, only the label style.
		t.getStyleClass().add("as-label");
		result.add(t);
	}

	/**
	 * Looks up the tooltip by the node id; it creates and installs one only on first use, then
	 * only updates its text.
	 */
	private void setTooltip(Text t, String text) {
		Tooltip tip = tooltipByLink.get(t.getId());
		if (tip == null) {
			tip = new Tooltip();
			tooltipByLink.put(t.getId(), tip);

			Tooltip.install(t, tip);
		}
		tip.setText(text);
	}

	/**
	 * Lets rendering be replaced; a null text means an empty description.
	 */
	@VisibleForTesting
	interface ITextRenderer {
		void renderText(@Nullable final String text);
	}
}

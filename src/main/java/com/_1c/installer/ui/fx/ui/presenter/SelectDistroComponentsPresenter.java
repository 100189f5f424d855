/*
 * Builds one checkbox per distro component of a product and keeps the set of selected component
 * keys in step with those checkboxes. displayComponents loads the product from the current
 * installation session, fills the view and focuses the first component. Each checkbox change
 * listener calls onComponentSelectionChanged, which checks dependencies when a component is
 * checked and unchecks its parents when it is unchecked. The skipSelectionEvents flag stops the
 * listener from reacting while the presenter changes checkboxes itself. After each such batch,
 * freezeCheckboxes pushes the selection to InstallerSelectionModel and posts a change event.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.DistroComponentGroup;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ComponentFocusedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionChangedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionCompletedEvent;
import com._1c.installer.ui.fx.ui.model.DataMapper;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.view.ISelectDistroComponentsView;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Презентер экрана выбора компонентов дистрибутива для установки.
 */
public class SelectDistroComponentsPresenter extends AbstractPresenter<ISelectDistroComponentsView>
		implements ISelectDistroComponentsPresenter {

	@Inject
	private IInstallationManager manager;
	@Inject
	private InstallerSelectionModel model;
	/**
	 * Kept in a field so that onDeactivate removes the same handler instance that onActivate
	 * added.
	 */
	private EventHandler<KeyEvent> keyPressedHandler = this::onKeyPressedAction;

	/**
	 * Keyed by checkbox fx id; only required components get a mouse handler here.
	 */
	private Map<String, EventHandler<MouseEvent>> checkboxMouseListeners = new HashMap<>(); // for required checkboxes
	/**
	 * Holds one listener per checkbox, keyed by fx id, so onDeactivate can detach them.
	 */
	private Map<String, ChangeListener<Boolean>> checkboxFocusListeners = new HashMap<>();

	private DistroProductInfo productInfo;
	/**
	 * Filled once in createComponentCheckBox from the product's installed-by-default keys; reset
	 * restores this set.
	 */
	private Set<ComponentKey> selectedByDefault = new HashSet<>();
	/**
	 * The live selection, passed as is to the model and to selection events.
	 */
	private Set<ComponentKey> selected = new HashSet<>();
	/**
	 * While true, onComponentSelectionChanged returns at once, so checkboxes the presenter sets
	 * itself do not cascade.
	 */
	private boolean skipSelectionEvents;

	/**
	 * Конструктор по умолчанию.
	 */
	public SelectDistroComponentsPresenter() {
	}

	@Override
	public void onActivate() {
		view.setBackButtonAction(this::onBackButtonAction);
		view.setSelectAllHyperlinkAction(this::onSelectAllComponentsAction);
		view.setResetHyperlinkAction(this::onResetComponentsSelectionAction);
		view.addKeyPressedAction(keyPressedHandler);
	}

	@Override
	public void onDeactivate() {
		view.resetBackButtonAction();
		view.resetSelectAllHyperlinkAction();
		view.resetResetHyperlinkAction();
		view.removeKeyPressedAction(keyPressedHandler);
		checkboxFocusListeners.forEach(view::removeCheckBoxFocusListener);
		checkboxMouseListeners.forEach(view::removeCheckBoxMousePressedEventHandler);
	}

	@Override
	public void setSelected(Set<ComponentKey> selectedComponents) {
		// The previous flag value is restored rather than cleared, so a call made inside a frozen
		// block leaves the flag set.
		boolean wasSkipped = skipSelectionEvents;
		skipSelectionEvents = true;

		try {
			for (ComponentKey componentKey : selectedComponents) {
				view.selectCheckBox(makeFxId(componentKey), true);
			}

			// Example: defaults {A,B} and new selection {B,C} check B and C, then uncheck A.
			// Unlike freezeCheckboxes, nothing is sent to the model or posted.
			Sets.difference(selectedByDefault, selectedComponents)
					.forEach(componentKey -> view.selectCheckBox(makeFxId(componentKey), false));

			selected.clear();
			selected.addAll(selectedComponents);
			toggleBackButtonEnabled();
		} finally {
			skipSelectionEvents = wasSkipped;
		}
	}

	@Override
	public void displayComponents(ProductKey productKey) {
		Preconditions.checkArgument(productKey != null, "productKey must not be null");

		// productInfo must be set before any action handler runs, since they all read it.
		productInfo = manager.currentSession().distro().getProduct(productKey);

		view.setProductTitleLabelText(productInfo.getDisplayName());
		populateComponentsList();
		toggleBackButtonEnabled();

		findFirstComponent().ifPresent(component -> {
			showComponentDescription(component);
			// The focus request is deferred through updateViewDeffered rather than made at once.
			updateViewDeffered(currentView ->
					currentView.requestFocusOnCheckBox(makeFxId(component.getComponentKey())));
		});
	}

	// Действия на элементах экрана

	private void onBackButtonAction(ActionEvent event) {
		// Only reachable while the back button is enabled, that is, while the selection is
		// non-empty.
		postEvent(new ComponentsSelectionCompletedEvent(productInfo.getProductKey()));
	}

	private void onSelectAllComponentsAction(ActionEvent event) {
		// Checks every component of the product, grouped and required ones included, and adds them
		// all to the selection.
		freezeCheckboxes(() -> {
			for (DistroComponentInfo comp : productInfo.getAllComponents()) {
				view.selectCheckBox(makeFxId(comp.getComponentKey()), true);
				selected.add(comp.getComponentKey());
			}
		});
	}

	private void onResetComponentsSelectionAction(ActionEvent event) {
		freezeCheckboxes(() -> {
			// Example: selected {A,C} and defaults {A,B} uncheck C, check B, and leave the
			// selection as {A,B}.
			Sets.difference(selected, selectedByDefault)
					.forEach(componentKey -> view.selectCheckBox(makeFxId(componentKey), false));
			Sets.difference(selectedByDefault, selected)
					.forEach(componentKey -> view.selectCheckBox(makeFxId(componentKey), true));

			selected.clear();
			selected.addAll(selectedByDefault);
		});
	}

	// Реализация

	/**
	 * Заполняет каждый чекбокс описанием компонентов. Сохраняет компоненты по-умолчанию, а также настраивает их для
	 * выбора пользователем.
	 */
	private void populateComponentsList() {
		Preconditions.checkState(productInfo != null, "product data was not initialized");

		Set<ComponentKey> installedByDefaultKeys = productInfo.getInstalledByDefaultComponentKeys();
		// Ungrouped components come first, then each group under its title; findFirstComponent
		// follows the same order.
		for (DistroComponentInfo comp : productInfo.getUngroupedComponents()) {
			createComponentCheckBox(comp, installedByDefaultKeys.contains(comp.getComponentKey()));
		}

		for (DistroComponentGroup group : productInfo.getComponentGroups()) {
			view.addGroupTitle(group.getDisplayName());
			for (DistroComponentInfo comp : group.getComponents()) {
				createComponentCheckBox(comp, installedByDefaultKeys.contains(comp.getComponentKey()));
			}
		}
	}

	private void createComponentCheckBox(DistroComponentInfo comp, boolean installedByDefault) {
		String id = makeFxId(comp.getComponentKey());

		// Required components pass false for the third argument. The listener forwards only the
		// new checked value.
		view.addCheckbox(id, comp.getDisplayName(), !comp.isRequired(), installedByDefault,
				(observable, oldValue, newValue)
						-> onComponentSelectionChanged(comp, newValue));

		if (comp.isRequired()) {
			// Pressing a required checkbox requests focus on it, deferred through
			// updateViewDeffered.
			EventHandler<MouseEvent> onMousePressed =
					event -> updateViewDeffered(currentView -> currentView.requestFocusOnCheckBox(id));
			view.addCheckBoxMousePressedEventHandler(id, onMousePressed);
			checkboxMouseListeners.put(id, onMousePressed);
		}

		// Gaining focus posts the component's description; for required components, the
		// "focused-box" style class follows focus on and off.
		ChangeListener<Boolean> focusListener = (observable, oldValue, newValue) -> {
			if (newValue) {
				showComponentDescription(comp);
			}
			if (comp.isRequired()) {
				showRequiredFocus(newValue, id);
			}
		};
		view.addCheckBoxFocusListener(id, focusListener);
		checkboxFocusListeners.put(id, focusListener);

		// Default components start both in the default set and in the live selection.
		if (installedByDefault) {
			selectedByDefault.add(comp.getComponentKey());
			selected.add(comp.getComponentKey());
		}
	}

	@Nonnull
	private String makeFxId(ComponentKey componentKey) {
		// Each ':', '.' and '+' becomes '-'; for example, a key whose string is "a.b:c+d" gives
		// the id "a-b-c-d".
		return componentKey.toString()
				.replace(':', '-')
				.replace('.', '-')
				.replace('+', '-');
	}

	private void showComponentDescription(DistroComponentInfo comp) {
		postEvent(new ComponentFocusedEvent(DataMapper.mapComponentInfo(comp)));
	}

	private void showRequiredFocus(boolean newValue, String id) {
		// Returns without action when no view is attached.
		if (view == null) {
			return;
		}

		if (newValue) {
			view.addCheckBoxStyleClass(id, "focused-box");
		} else {
			view.removeCheckBoxStyleClass(id, "focused-box");
		}
	}

	/**
	 * Находит первый компонент в описании текущего приложения. Сначала метод ищет в негруппированных приложениях, а
	 * после - в группированных. Среди групп берется та, которая оказалась ближе всего к началу списка.
	 *
	 * @return компонент
	 */
	private Optional<DistroComponentInfo> findFirstComponent() {
		// Takes the first element in the collection's iteration order. An empty result means
		// displayComponents focuses nothing.
		if (!productInfo.getUngroupedComponents().isEmpty()) {
			return Optional.of(productInfo.getUngroupedComponents().iterator().next());
		}

		for (DistroComponentGroup group : productInfo.getComponentGroups()) {
			if (!group.getComponents().isEmpty()) {
				return Optional.of(group.getComponents().iterator().next());
			}
		}

		return Optional.empty();
	}

	/**
	 * Обработчик со след. потоком:<br/>
	 * checkbox on/off -> {@link InstallerSelectionModel#selectComponentsToInstall} ->
	 * {@link ComponentsSelectionChangedEvent}
	 *
	 * @param component компонент
	 * @param newValue новое значение выбора компонента (true - on, false - off)
	 */
	private void onComponentSelectionChanged(DistroComponentInfo component, boolean newValue) {
		// The checkboxes changed below fire this listener again, and those calls return here. The
		// full closure therefore comes from findAllDependencies and findAllParents, not from
		// recursion.
		if (skipSelectionEvents) {
			return;
		}

		freezeCheckboxes(() -> {
			if (newValue) {
				// Добавляем все, что требуется дополнительно по выбору
				selected.add(component.getComponentKey());
				// Example: checking A whose dependencies are {B,C} checks B and C and adds A, B
				// and C to the selection.
				for (ComponentKey componentKey : productInfo.findAllDependencies(component.getComponentKey())) {
					view.selectCheckBox(makeFxId(componentKey), true);
					selected.add(componentKey);
				}
			} else {
				// Удаляем все, что не имеет смысла без удаленного
				selected.remove(component.getComponentKey());
				// Unchecking a component also unchecks and removes each parent returned by
				// findAllParents.
				for (ComponentKey componentKey : productInfo.findAllParents(component.getComponentKey())) {
					view.selectCheckBox(makeFxId(componentKey), false);
					selected.remove(componentKey);
				}
			}
		});
	}

	/**
	 * Включает или выключает кнопку возврата в зависимости от того, ничего ли не выбрал пользователь.
	 */
	private void toggleBackButtonEnabled() {
		// An empty selection disables the back button; the Escape handler applies the same
		// condition.
		view.enableBackButton(!selected.isEmpty());
	}

	/**
	 * Отключает обработчик и вызывает команду. После - включает обратно обработчик чекбоксов. Определяет, когда включить
	 * обратно, т.к. вызов команды может быть произведен из кода, где изменение состояний чекбоксов уже отключено.
	 *
	 * @param action команда
	 */
	private void freezeCheckboxes(Runnable action) {
		boolean wasSkipped = skipSelectionEvents;
		// The flag is cleared only if this call set it, so nested calls from setSelected or
		// another frozen block keep suppression on.
		if (!wasSkipped) {
			skipSelectionEvents = true;
		}

		try {
			action.run();
		} finally {
			if (!wasSkipped) {
				skipSelectionEvents = false;
			}
		}

		// Runs after every action, even one that changed nothing, so the model and listeners
		// always get the current selection.
		toggleBackButtonEnabled();
		// The live set itself is passed, not a copy.
		model.selectComponentsToInstall(productInfo.getProductKey(), selected);
		postEvent(new ComponentsSelectionChangedEvent(productInfo.getProductKey(), selected));
	}

	private void onKeyPressedAction(KeyEvent event) {
		// Key presses are ignored while the view's root is disabled.
		if (view.getRoot().isDisabled()) {
			return;
		}

		// Escape completes the selection, like the back button, and like it only while something is
		// selected.
		if (KeyCode.ESCAPE == event.getCode() && !selected.isEmpty()) {
			postEvent(new ComponentsSelectionCompletedEvent(productInfo.getProductKey()));
		}
	}

	@VisibleForTesting
	Set<ComponentKey> getSelected() {
		// Returns the live set, so a test sees later changes to it.
		return selected;
	}
}

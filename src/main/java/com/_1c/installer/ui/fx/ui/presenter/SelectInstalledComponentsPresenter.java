/*
 * Shows the components of one installed product as checkboxes and records which distro components
 * to install and which installed ones to uninstall. displayComponents loads the product,
 * initialize builds the component maps and the upward dependency closure, and
 * populateComponentsList adds one checkbox per component with selection and focus listeners. Each
 * user toggle goes to a selection handler, which runs its cascade inside freezeCheckboxes so that
 * programmatic checkbox changes do not re-enter the handlers. freezeCheckboxes then writes both
 * sets to InstallerSelectionModel and posts a change event. displayComponents must run before any
 * toggle or hyperlink action, because the component maps are null until then.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.component.ComponentInfo;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ComponentFocusedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionChangedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionCompletedEvent;
import com._1c.installer.ui.fx.ui.model.DataMapper;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.view.ISelectInstalledComponentsView;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class SelectInstalledComponentsPresenter extends AbstractPresenter< ISelectInstalledComponentsView > implements ISelectInstalledComponentsPresenter {

    @Inject
    private IInstallationManager manager;
    @Inject
    private InstallerSelectionModel model;
    /**
     * Held in a field so that the same handler instance is passed to addKeyPressedAction and
     * removeKeyPressedAction; two separate evaluations of a method reference are not guaranteed to
     * produce equal objects.
     */
    private EventHandler< KeyEvent > keyPressedHandler = this::onKeyPressedAction;
    /**
     * Keyed by fx-id and filled only for required installed components, so that onDeactivate can
     * detach exactly the handlers it added.
     */
    private Map< String, EventHandler< MouseEvent > > checkboxMouseListeners = new HashMap<>();
    /**
     * One focus listener per created checkbox, keyed by fx-id, kept for removal in onDeactivate.
     */
    private Map< String, ChangeListener< Boolean > > checkboxFocusListeners = new HashMap<>();

    private InstalledProductInfo productInfo;

    /**
     * Insertion order follows the session's list of installed components, and findFirstComponent
     * relies on that order.
     */
    private Map< ComponentKey, InstalledComponentInfo > installedComponentInfos;
    /**
     * Holds every component of the matching distro product, or an empty map when the distro has no
     * such product.
     */
    private Map< ComponentKey, DistroComponentInfo > distroComponentInfos;
    /**
     * Maps a component key to every component that depends on it directly or transitively; a key
     * with no dependents is absent.
     */
    private Map< ComponentKey, Set< ComponentKey > > parentDependencies;
    /**
     * Holds keys that are in the distro but not installed and are checked; switchComponentOn only
     * adds keys that are not installed.
     */
    private Set< ComponentKey > toInstall = new HashSet<>();
    private Set< ComponentKey > toUninstall = new HashSet<>();
    /**
     * True while the presenter itself changes checkboxes, so the selection listeners ignore those
     * changes instead of cascading again.
     */
    private boolean skipSelectionEvents;

    @Override
    public void onActivate() {
        view.setBackButtonAction( this::onBackButtonAction );
        view.setSelectAllHyperlinkAction( this::onSelectAllComponentsAction );
        view.setResetHyperlinkAction( this::onResetComponentsSelectionAction );
        view.addKeyPressedAction( keyPressedHandler );
    }

    @Override
    public void onDeactivate() {
        view.resetBackButtonAction();
        view.resetSelectAllHyperlinkAction();
        view.resetResetHyperlinkAction();
        view.removeKeyPressedAction( keyPressedHandler );

        // Detaches every per-checkbox listener registered by the createComponentCheckBox
        // overloads.
        checkboxFocusListeners.forEach( view::removeCheckBoxFocusListener );
        checkboxMouseListeners.forEach( view::removeCheckBoxMousePressedEventHandler );
    }

    @Override
    public void setComponentsToInstall( Set< ComponentKey > toInstallComponents ) {
        // The previous flag value is saved and restored rather than reset to false, so a call made
        // while events are already suppressed keeps them suppressed.
        boolean wasSkipped = skipSelectionEvents;
        skipSelectionEvents = true;
        try {
            // Only the given keys get checked; other checkboxes are left as they are, and the
            // model is not updated and no event is posted.
            this.toInstall = new HashSet<>( toInstallComponents );
            this.toInstall.forEach( key -> view.selectCheckBox( makeFxId( key ), true ) );
        } finally {
            skipSelectionEvents = wasSkipped;
        }
    }

    @Override
    public void setComponentsToUninstall( Set< ComponentKey > toUninstallComponents ) {
        boolean wasSkipped = skipSelectionEvents;
        skipSelectionEvents = true;
        try {
            this.toUninstall = new HashSet<>( toUninstallComponents );
            // Unchecks each given key under the same suppression as setComponentsToInstall.
            this.toUninstall.forEach( key -> view.selectCheckBox( makeFxId( key ), false ) );
        } finally {
            skipSelectionEvents = wasSkipped;
        }
    }

    @Override
    public void displayComponents( ProductKey productKey ) {
        Preconditions.checkArgument( productKey != null, "productKey must not be null" );

        // An unknown product key throws IllegalArgumentException before any view change.
        productInfo = manager.currentSession().target()
                .getInstalledProduct( productKey )
                .orElseThrow( () -> new IllegalArgumentException( "Product " + productKey + " does not exist" ) );

        view.setProductTitleLabelText( productInfo.getDisplayName() );
        populateComponentsList();
        // The first installed component in session order gets its description shown and, through
        // updateViewDeffered, the focus; if nothing is installed, neither happens.
        findFirstComponent().ifPresent( component -> {
            showComponentDescription( component );
            updateViewDeffered( currentView -> currentView.requestFocusOnCheckBox( makeFxId( component.getKey() ) ) );
        } );
    }

    @Nonnull
    @VisibleForTesting
    Set< ComponentKey > getToInstall() {
        return toInstall;
    }

    @Nonnull
    @VisibleForTesting
    Set< ComponentKey > getToUninstall() {
        return toUninstall;
    }

    private void onBackButtonAction( ActionEvent event ) {
        postEvent( new ComponentsSelectionCompletedEvent( productInfo.getKey() ) );
    }

    private void onSelectAllComponentsAction( ActionEvent event ) {
        freezeCheckboxes( () -> {
            // Every installed box is checked and nothing stays pending for removal; then every
            // distro-only box is checked and queued for install, all without triggering the
            // dependency cascade.
            installedComponentInfos.values().forEach( c -> view.selectCheckBox( makeFxId( c.getKey() ), true ) );
            toUninstall.clear();
            getNotInstalledComponentKeys().forEach( key -> view.selectCheckBox( makeFxId( key ), true ) );
            toInstall.addAll( getNotInstalledComponentKeys() );
        } );
    }

    private void onResetComponentsSelectionAction( ActionEvent event ) {
        freezeCheckboxes( () -> {
            // Restores the initial state: every installed component checked, every distro-only
            // component unchecked, and both pending sets empty.
            installedComponentInfos.keySet().forEach( key -> view.selectCheckBox( makeFxId( key ), true ) );
            toUninstall.clear();
            getNotInstalledComponentKeys().forEach( key -> view.selectCheckBox( makeFxId( key ), false ) );
            toInstall.clear();
        } );
    }

    /**
     * Checkboxes are added in this order: ungrouped installed, ungrouped not-installed distro,
     * then for each group its title, its installed members and its not-installed distro members.
     */
    private void populateComponentsList() {
        DistroProductInfo distroProductInfo = initialize();
        Set< ComponentKey > notInstalledComponentKeys = getNotInstalledComponentKeys();

        // Show ungrouped components: installed ones first, then not installed ones from the distro.
        installedComponentInfos.values().stream()
                .filter( InstalledComponentInfo::isUngrouped )
                .forEach( this::createComponentCheckBox );

        if( distroProductInfo != null ) {
            distroProductInfo.getUngroupedComponents().stream()
                    .filter( c -> notInstalledComponentKeys.contains( c.getComponentKey() ) )
                    .forEach( this::createComponentCheckBox );
        }

        // Group display names from the distro override the installed ones.
        // Insertion order of groupIds is preserved
        Map< String, String > groups = new LinkedHashMap<>();
        // Installed groups are inserted first and distro groups overwrite their names. Re-putting
        // an existing key keeps its position, so installed groups "a" then distro groups "b","a"
        // give the order a, b, with the name of "a" taken from the distro.
        installedComponentInfos.values().stream()
                .filter( InstalledComponentInfo::isInGroup )
                .forEach( ci -> groups.put( ci.getGroupId(), ci.getLocalizedGroupName() ) );

        if( distroProductInfo != null ) {
            distroProductInfo.getComponentGroups()
                    .forEach( cg -> groups.put( cg.getId(), cg.getDisplayName() ) );
        }

        groups.forEach( ( groupId, groupDisplayName ) -> {
            view.addGroupTitle( groupDisplayName );
            installedComponentInfos.values().stream()
                    .filter( ci -> groupId.equals( ci.getGroupId() ) )
                    .forEach( this::createComponentCheckBox );

            if( distroProductInfo != null ) {
                distroProductInfo.getComponentGroup( groupId ).getComponents().stream()
                        .filter( c -> notInstalledComponentKeys.contains( c.getComponentKey() ) )
                        .forEach( this::createComponentCheckBox );
            }
        } );
    }

    private DistroProductInfo initialize() {
        // Needs productInfo, which displayComponents sets just before the call.
        Preconditions.checkState( productInfo != null, "product data was not initialized" );

        // On a duplicate component key the first entry is kept.
        installedComponentInfos = manager.currentSession().target()
                .getInstalledComponents( productInfo.getKey() )
                .stream()
                .collect( Collectors.toMap( InstalledComponentInfo::getKey, c -> c, ( v1, v2 ) -> v1, LinkedHashMap::new ) );

        // Attempt to get distro product info by product id, version and architecture.
        // Version of an installed product and a product from distro should be the same.
        Set< DistroProductInfo > distroProductInfos = manager.currentSession()
                .distro()
                .findDistroProductInfos( productInfo.getId(), productInfo.getVersion().toString(), productInfo.getArchitecture().toString() );
        // No match is allowed, but more than one match for id, version and architecture throws
        // IllegalArgumentException.
        Preconditions.checkArgument( distroProductInfos.size() <= 1,
                "There are %s products found in a distro for key %s and version %s",
                distroProductInfos.size(),
                productInfo.getId(),
                productInfo.getVersion() );

        DistroProductInfo distroProductInfo = distroProductInfos.isEmpty() ? null : distroProductInfos.iterator().next();
        if( distroProductInfo == null ) {
            distroComponentInfos = Collections.emptyMap();
        } else {
            distroComponentInfos = distroProductInfo.getAllComponents().stream()
                    .collect( Collectors.toMap( ComponentInfo::getComponentKey, c -> c, ( v1, v2 ) -> v1, LinkedHashMap::new ) );
        }

        // Must run after both component maps are filled, since it reads the dependency lists of
        // both.
        parentDependencies = calculateParentDependencies();

        return distroProductInfo;
    }

    @Nonnull
    private Map< ComponentKey, Set< ComponentKey > > calculateParentDependencies() {
        // Reverse edges: each dependency key maps to the components that directly declare it,
        // taken from installed and distro components together.
        Map< ComponentKey, Set< ComponentKey > > reverse = new HashMap<>();

        for( InstalledComponentInfo c : installedComponentInfos.values() ) {
            for( ComponentKey depKey : c.getDependencies() ) {
                reverse.computeIfAbsent( depKey, k -> new HashSet<>() ).add( c.getKey() );
            }
        }

        for( DistroComponentInfo comp : distroComponentInfos.values() ) {
            for( ComponentKey dependency : comp.getDependencies() ) {
                reverse.computeIfAbsent( dependency, k -> new HashSet<>() ).add( comp.getComponentKey() );
            }
        }

        Map< ComponentKey, Set< ComponentKey > > accum = new HashMap<>();
        // Expands each reverse key into its full dependent set. Example: A depends on B and B
        // depends on C give reverse C→{B}, B→{A}, and the result C→{A,B}, B→{A}.
        reverse.keySet().forEach( key -> findUp( reverse, key, key, accum ) );
        return accum;
    }

    /**
     * Adds every component reachable upward from key to accum under the fixed leaf key. Recursion
     * follows the reverse edges one level per call, and only from a parent not yet added, so a
     * dependency cycle stops.
     */
    private void findUp( Map< ComponentKey, Set< ComponentKey > > source, ComponentKey leaf, ComponentKey key, Map< ComponentKey, Set< ComponentKey > > accum ) {
        for( ComponentKey parent : source.getOrDefault( key, Collections.emptySet() ) ) {
            if( accum.computeIfAbsent( leaf, k -> new HashSet<>() ).add( parent ) ) {
                findUp( source, leaf, parent, accum );
            }
        }
    }

    @Nonnull
    private Set< ComponentKey > getNotInstalledComponentKeys() {
        // A live, unmodifiable view of the distro keys that are not installed, in distro order;
        // callers that keep the keys copy them, as toInstall.addAll does.
        return Sets.difference( distroComponentInfos.keySet(), installedComponentInfos.keySet() );
    }

    private void createComponentCheckBox( InstalledComponentInfo comp ) {
        String id = makeFxId( comp.getKey() );
        // The selection listener routes changes of this box to
        // onInstalledComponentSelectionChanged under the component's key.
        view.addCheckbox(
                id,
                comp.getDisplayName(),
                !comp.isRequired(),
                true,
                ( observable, oldValue, newValue ) -> onInstalledComponentSelectionChanged( comp.getKey(), newValue ) );

        // For required components a mouse press requests focus on the box through
        // updateViewDeffered, so the focus listener below can apply the highlight style.
        if( comp.isRequired() ) {
            EventHandler< MouseEvent > onMousePressed = event -> updateViewDeffered( currentView -> currentView.requestFocusOnCheckBox( id ) );
            view.addCheckBoxMousePressedEventHandler( id, onMousePressed );
            checkboxMouseListeners.put( id, onMousePressed );
        }

        // Gaining focus posts the component description; for required components the "focused-box"
        // style class follows both gaining and losing focus.
        ChangeListener< Boolean > focusListener = ( observable, oldValue, newValue ) -> {
            if( newValue ) {
                showComponentDescription( comp );
            }
            if( comp.isRequired() ) {
                showRequiredFocus( newValue, id );
            }
        };
        view.addCheckBoxFocusListener( id, focusListener );
        checkboxFocusListeners.put( id, focusListener );
    }

    private void createComponentCheckBox( DistroComponentInfo comp ) {
        String id = makeFxId( comp.getComponentKey() );
        // Distro boxes differ from installed ones in the flags passed and in routing changes to
        // onDistroComponentSelectionChanged.
        view.addCheckbox(
                id,
                comp.getDisplayName(),
                true,
                false,
                ( observable, oldValue, newValue ) -> onDistroComponentSelectionChanged( comp.getComponentKey(), newValue ) );

        ChangeListener< Boolean > focusListener = ( observable, oldValue, newValue ) -> {
            if( newValue ) {
                showComponentDescription( comp );
            }
            if( comp.isRequired() ) {
                showRequiredFocus( newValue, id );
            }
        };
        view.addCheckBoxFocusListener( id, focusListener );
        checkboxFocusListeners.put( id, focusListener );
    }

    private void showComponentDescription( DistroComponentInfo comp ) {
        postEvent( new ComponentFocusedEvent( DataMapper.mapComponentInfo( comp ) ) );
    }

    private void showComponentDescription( InstalledComponentInfo comp ) {
        postEvent( new ComponentFocusedEvent( DataMapper.mapComponentInfo( comp ) ) );
    }

    private void showRequiredFocus( boolean newValue, String id ) {
        // Returns early when no view is attached, so a late focus callback does no styling.
        if( view == null ) {
            return;
        }
        if( newValue ) {
            view.addCheckBoxStyleClass( id, "focused-box" );
        } else {
            view.removeCheckBoxStyleClass( id, "focused-box" );
        }
    }

    private Optional< InstalledComponentInfo > findFirstComponent() {
        if( !installedComponentInfos.isEmpty() ) {
            return Optional.of( installedComponentInfos.values().iterator().next() );
        }
        return Optional.empty();
    }

    @Nonnull
    private Set< ComponentKey > getParents( ComponentKey key ) {
        return parentDependencies.getOrDefault( key, Collections.emptySet() );
    }

    /**
     * Distro data takes precedence when a key is in both maps. The result includes the key itself,
     * and a key in neither map throws IllegalArgumentException.
     */
    @Nonnull
    private Set< ComponentKey > getDependencies( ComponentKey key ) {
        DistroComponentInfo distroComponentInfo = distroComponentInfos.get( key );
        if( distroComponentInfo != null ) {
            return collectAllDependencies( distroComponentInfo );
        }

        InstalledComponentInfo installedComponentInfo = installedComponentInfos.get( key );
        Preconditions.checkArgument( installedComponentInfo != null, "Cannot find neither distro nor installed component for %s key", key );
        return collectAllDependencies( installedComponentInfo );
    }

    @Nonnull
    private Set< ComponentKey > collectAllDependencies( DistroComponentInfo distroComponentInfo ) {
        return collectAllDependencies( distroComponentInfo, new HashSet<>() );
    }

    @Nonnull
    private Set< ComponentKey > collectAllDependencies( DistroComponentInfo distroComponentInfo, Set< ComponentKey > dependencies ) {
        ComponentKey componentKey = distroComponentInfo.getComponentKey();
        // The component is added to the visited set before its dependencies are followed, so
        // shared dependencies and cycles are visited once.
        if( !dependencies.contains( componentKey ) ) {
            dependencies.add( componentKey );
            distroComponentInfo.getDependencies().forEach( key -> collectAllDependencies( distroComponentInfos.get( key ), dependencies ) );
        }
        return dependencies;
    }

    @Nonnull
    private Set< ComponentKey > collectAllDependencies( InstalledComponentInfo installedComponentInfo ) {
        return collectAllDependencies( installedComponentInfo, new HashSet<>() );
    }

    @Nonnull
    private Set< ComponentKey > collectAllDependencies( InstalledComponentInfo installedComponentInfo, Set< ComponentKey > dependencies ) {
        ComponentKey componentKey = installedComponentInfo.getKey();
        // Same traversal as the distro overload, but it resolves dependencies only through
        // installed components.
        if( !dependencies.contains( componentKey ) ) {
            dependencies.add( componentKey );
            installedComponentInfo.getDependencies()
                    .forEach( key -> collectAllDependencies( installedComponentInfos.get( key ), dependencies ) );
        }
        return dependencies;
    }

    private void onInstalledComponentSelectionChanged( ComponentKey key, boolean newValue ) {
        // Returns early for changes that the presenter made itself, such as the selectCheckBox
        // calls inside switchComponentOn.
        if( skipSelectionEvents ) {
            return;
        }

        freezeCheckboxes( () -> {
            if( newValue ) {
                // This component remains installed
                toUninstall.remove( key );
                // Checking an installed box also re-checks every required installed component,
                // then the box's own transitive dependencies.
                getRequiredComponentKeys().forEach( this::switchComponentOn );
                getDependencies( key ).forEach( this::switchComponentOn );
            } else {
                // We'll uninstall this component, unselect all the parents
                toUninstall.add( key );
                // Unchecking unchecks every transitive dependent. Unchecking a required component
                // empties toInstall and marks every installed component for uninstall.
                getParents( key ).forEach( this::switchComponentOff );
                if( isRequired( key ) ) {
                    switchAllComponentsOff();
                }
            }
        } );
    }

    private void onDistroComponentSelectionChanged( ComponentKey key, boolean newValue ) {
        if( skipSelectionEvents ) {
            return;
        }

        freezeCheckboxes( () -> {
            // Checking a distro box queues it, then turns on its transitive dependencies and all
            // required installed components.
            if( newValue ) {
                // We'll install this component, select all its dependencies
                toInstall.add( key );
                toUninstall.remove( key );
                getDependencies( key ).forEach( this::switchComponentOn );
                // Always select required components as well
                getRequiredComponentKeys().forEach( this::switchComponentOn );
            } else {
                // This component remains uninstalled, unselect all the parents
                toInstall.remove( key );
                // Unchecking drops it from toInstall and unchecks its dependents; isRequired is
                // false for any key that is not installed, so the reset branch runs only for
                // required installed ones.
                getParents( key ).forEach( this::switchComponentOff );
                if( isRequired( key ) ) {
                    switchAllComponentsOff();
                }
            }
        } );
    }

    /**
     * Unchecks every box and leaves toInstall empty and toUninstall equal to the full installed
     * key set.
     */
    private void switchAllComponentsOff() {
        distroComponentInfos.keySet()
                .forEach( distroKey -> view.selectCheckBox( makeFxId( distroKey ), false ) );
        installedComponentInfos.keySet()
                .forEach( installedKey -> view.selectCheckBox( makeFxId( installedKey ), false ) );
        toInstall.clear();
        toUninstall.clear();
        toUninstall.addAll( installedComponentInfos.keySet() );
    }

    /**
     * Only installed keys enter toUninstall; a distro-only key is just dropped from toInstall.
     */
    private void switchComponentOff( ComponentKey key ) {
        view.selectCheckBox( makeFxId( key ), false );

        // uninstall the component
        toInstall.remove( key );
        if( isInstalled( key ) ) {
            toUninstall.add( key );
        }
    }

    /**
     * Only keys that are not installed enter toInstall; an installed key is just removed from
     * toUninstall.
     */
    private void switchComponentOn( ComponentKey key ) {
        view.selectCheckBox( makeFxId( key ), true );
        // install the component
        toUninstall.remove( key );
        if( !isInstalled( key ) ) {
            toInstall.add( key );
        }
    }

    /**
     * Only installed components marked required; required flags on distro-only components are not
     * included.
     */
    private Set< ComponentKey > getRequiredComponentKeys() {
        return installedComponentInfos.values().stream()
                .filter( InstalledComponentInfo::isRequired )
                .map( InstalledComponentInfo::getKey )
                .collect( Collectors.toSet() );
    }

    private boolean isRequired( ComponentKey key ) {
        // make sense for installed components only
        InstalledComponentInfo info = installedComponentInfos.get( key );
        return info != null && info.isRequired();
    }

    private boolean isInstalled( ComponentKey key ) {
        return installedComponentInfos.containsKey( key );
    }

    /**
     * The flag is set only if it was clear and cleared only by the same call, so a nested call
     * cannot lift suppression early.
     */
    private void freezeCheckboxes( Runnable action ) {
        boolean wasSkipped = skipSelectionEvents;
        if( !wasSkipped ) {
            skipSelectionEvents = true;
        }
        try {
            action.run();
        } finally {
            if( !wasSkipped ) {
                skipSelectionEvents = false;
            }
        }

        // Reached only when the action completes; if it throws, the finally block restores the
        // flag and nothing is published.
        model.selectComponentsToInstall( productInfo.getKey(), toInstall );
        model.selectComponentsToUninstall( productInfo.getKey(), toUninstall );
        postEvent( new ComponentsSelectionChangedEvent( productInfo.getKey(), toInstall, toUninstall ) );
    }

    private void onKeyPressedAction( KeyEvent event ) {
        // Keys are ignored while the root is disabled; Escape then ends selection exactly as the
        // back button does.
        if( view.getRoot().isDisabled() ) {
            return;
        }
        if( KeyCode.ESCAPE == event.getCode() ) {
            postEvent( new ComponentsSelectionCompletedEvent( productInfo.getKey() ) );
        }
    }

    // ':', '.', and '+' symbols of a component key are replaced with '-' in fx-id
    @Nonnull
    private String makeFxId( ComponentKey componentKey ) {
        // Example: the key string "a.b:c+d" becomes "a-b-c-d".
        return componentKey.toString()
                .replace( ':', '-' )
                .replace( '.', '-' )
                .replace( '+', '-' );
    }

}

/*
 * Builds one card of a composed UI: a padded column holding a header row (icon, title, status
 * badge), a details row (device label, optional last-checked time, optional battery indicator), a
 * status message, an animated details block, a row of action buttons, and an extra button shown in
 * one pairing state. Every value shown is read from the PairingState held in state, while the
 * enabled and showGoal flags choose what appears and whether the buttons take clicks. Each layout
 * node is opened with startNode, configured through the NodeSetters and closed with end(true) in
 * strict nesting order. Click actions are cached in the composer's remembered slots and rebuilt
 * only when their inputs change.
 */
package app.band;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function3;

/**
 * Acts as a three-argument content block: the composer calls invoke with a layout scope, the
 * composer itself and a changed-flags Integer.
 */
public final class BandScreen implements Function3<Object, Object, Object, Object> {
    public final boolean enabled;
    public final Context context;
    /**
     * Holds the PairingState that supplies the status, device name, battery, times, messages and
     * log text shown on the card.
     */
    public final ValueState state;
    public final ValueState defaultLabelState;
    /**
     * Despite its name, this flag also hides or shows the battery indicator and switches which set
     * of buttons appears.
     */
    public final boolean showGoal;
    public final BandActions actions;
    public final BandController handler;
    public final ValueState flagState;
    public final BandEvents events;
    public final BandListener listener;
    public final SettingsRepository callbacks;
    public final ValueState timerState;
    public final ValueState syncState;
    public final ValueState lastSyncState;
    public final ValueState lastCheckState;

    /**
     * Only stores the references; the card reads the ValueState contents at each invoke, so later
     * changes to them show on the next run.
     */
    public BandScreen(boolean enabled, Context context, ValueState state, ValueState defaultLabelState,
               boolean showGoal, BandActions actions, BandController handler,
               ValueState flagState, BandEvents events, BandListener listener, SettingsRepository callbacks,
               ValueState timerState, ValueState syncState, ValueState lastSyncState, ValueState lastCheckState) {
        this.enabled = enabled;
        this.context = context;
        this.state = state;
        this.defaultLabelState = defaultLabelState;
        this.showGoal = showGoal;
        this.actions = actions;
        this.handler = handler;
        this.flagState = flagState;
        this.events = events;
        this.listener = listener;
        this.callbacks = callbacks;
        this.timerState = timerState;
        this.syncState = syncState;
        this.lastSyncState = lastSyncState;
        this.lastCheckState = lastCheckState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // The arguments arrive untyped, so a caller passing other types gets a ClassCastException
        // here.
        ContentScope scope = (ContentScope) scopeArg;
        UiComposer composer = (UiComposer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // When the changed flags show no relevant change and the composer allows skipping, the
        // whole body is skipped and the previous output is kept.
        if (!composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
            composer.skipToGroupEnd();
        } else {
            FillModifier fillWidth = Sizing.FULL_WIDTH;
            UiModifier padded = Paddings.paddingAll(fillWidth, 20.0f);
            SpacedArrangement columnSpacing = new SpacedArrangement(12.0f, new SpacingAlignment((byte) 0));
            AxisAlignment columnAlignment = Alignments.HORIZONTAL_START;
            ColumnPolicy columnPolicy = ColumnLayout.measurePolicy(columnSpacing, columnAlignment, composer, 6);
            // Captured before the node is opened so the same key hash can be written into the new
            // or reused node below.
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap localMap = composer.currentLocals();
            UiModifier columnModifier = Composables.materialize(composer, padded);
            NodeFactory nodeFactory = NodeSetters.FACTORY;
            composer.startNode();
            // On first composition a fresh node is created; on later runs the existing node at
            // this position is reused, which keeps layout state across updates.
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeSetters.SET_POLICY;
            Updates.set(columnPolicy, setMeasurePolicy, composer);
            NodeSetter setLocalMap = NodeSetters.SET_LOCALS;
            Updates.set(localMap, setLocalMap, composer);
            NodeSetter setKeyHash = NodeSetters.SET_HASH;
            Updates.set(Integer.valueOf(keyHash), setKeyHash, composer);
            HashApplier reconcile = NodeSetters.APPLY_HASH;
            // Runs after the hash is set so the node reconciles its stored hash with the value
            // just written.
            Updates.applyHash(composer, reconcile);
            NodeSetter setModifier = NodeSetters.SET_MODIFIER;
            Updates.set(columnModifier, setModifier, composer);
            Token rowArrangement = Arrangements.rowArrangement;
            AxisAlignment rowAlignment = Alignments.VERTICAL_CENTER;
            RowPolicy headerPolicy = RowLayout.measurePolicy(rowArrangement, rowAlignment, composer, 54);
            int headerKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap headerLocalMap = composer.currentLocals();
            UiModifier headerModifier = Composables.materialize(composer, fillWidth);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updates.set(headerPolicy, setMeasurePolicy, composer);
            Updates.set(headerLocalMap, setLocalMap, composer);
            // Performs the same hash write and reconcile as the outer column, in one call.
            UpdateHelper.setHash(headerKeyHash, composer, setKeyHash, composer, reconcile);
            Updates.set(headerModifier, setModifier, composer);
            SpacedArrangement titleSpacing = new SpacedArrangement(8.0f, new SpacingAlignment((byte) 0));
            RowPolicy titlePolicy = RowLayout.measurePolicy(titleSpacing, rowAlignment, composer, 54);
            int titleKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap titleLocalMap = composer.currentLocals();
            EmptyModifier emptyModifier = EmptyModifier.INSTANCE;
            UiModifier titleModifier = Composables.materialize(composer, emptyModifier);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updates.set(titlePolicy, setMeasurePolicy, composer);
            Updates.set(titleLocalMap, setLocalMap, composer);
            UpdateHelper.setHash(titleKeyHash, composer, setKeyHash, composer, reconcile);
            Updates.set(titleModifier, setModifier, composer);
            VectorImage icon = BandIcons.deviceIcon();
            long iconTint = Theme.colors(composer).accentColor;
            IconViews.icon(icon, null, Sizing.size(emptyModifier, 20.0f), iconTint, composer, 432, 0);
            TextStyle headerStyle = Theme.typography(composer).headerStyle;
            Texts.text("My Band", null, Theme.colors(composer).textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, headerStyle, composer, 6, 0, 131066);
            // Closes the title row; the status badge that follows lands in the header row beside
            // it.
            composer.end(true);
            ValueState uiState = this.state;
            BandWidgets.statusBadge(((PairingState) uiState.getValue()).state.ordinal(), 0, composer);
            // Closes the header row, so everything up to the button row is added straight to the
            // outer column or the details row.
            composer.end(true);
            String deviceName = ((PairingState) uiState.getValue()).deviceName;
            ValueState defaultLabel = this.defaultLabelState;
            // Falls back in order: device name, then the default label, then a fixed string; for
            // example a null device name with a default label of "Kitchen" shows "Kitchen".
            String label = deviceName != null ? deviceName : (String) defaultLabel.getValue();
            if (label == null) {
                label = "Fitbit Air";
            }
            RowPolicy detailsPolicy = RowLayout.measurePolicy(rowArrangement, rowAlignment, composer, 54);
            int detailsKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap detailsLocalMap = composer.currentLocals();
            UiModifier detailsModifier = Composables.materialize(composer, fillWidth);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updates.set(detailsPolicy, setMeasurePolicy, composer);
            Updates.set(detailsLocalMap, setLocalMap, composer);
            UpdateHelper.setHash(detailsKeyHash, composer, setKeyHash, composer, reconcile);
            Updates.set(detailsModifier, setModifier, composer);
            float weight = 1.0f;
            // With the constant 1.0 this always passes; a zero or negative weight would throw
            // before the modifier is built.
            if (!(weight > 0.0d)) {
                Checks.throwIllegalArgument("invalid weight; must be greater than zero");
            }
            // Clamps the weight to Float.MAX_VALUE; the true flag is passed to WeightModifier with
            // the weight.
            WeightModifier infoWeight = new WeightModifier(weight > Float.MAX_VALUE ? Float.MAX_VALUE : weight, true);
            SpacedArrangement infoSpacing = new SpacedArrangement(4.0f, new SpacingAlignment((byte) 0));
            ColumnPolicy infoPolicy = ColumnLayout.measurePolicy(infoSpacing, columnAlignment, composer, 6);
            int infoKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap infoLocalMap = composer.currentLocals();
            UiModifier infoModifier = Composables.materialize(composer, infoWeight);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updates.set(infoPolicy, setMeasurePolicy, composer);
            Updates.set(infoLocalMap, setLocalMap, composer);
            UpdateHelper.setHash(infoKeyHash, composer, setKeyHash, composer, reconcile);
            Updates.set(infoModifier, setModifier, composer);
            TextStyle titleStyle = Theme.typography(composer).titleStyle;
            // The device label takes the remaining row width through the weight modifier, leaving
            // space for the battery indicator.
            Texts.text(label, null, Theme.colors(composer).textColor, 0L, null, 0L, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 24960, 110586);
            Long lastCheckedAt = ((PairingState) uiState.getValue()).lastBuzzAtMs;
            Token empty = EmptyHolder.EMPTY;
            if (lastCheckedAt != null) {
                // Each branch opens its own replace group, even the empty one, so the composer
                // sees a distinct group per branch and remembered slots inside never mix between
                // the two paths.
                composer.startReplaceGroup(-555689103);
                boolean timeChanged = composer.changed(((PairingState) uiState.getValue()).lastBuzzAtMs);
                Object formattedTime = composer.rememberedValue();
                // The formatted time is cached and recomputed only when lastBuzzAtMs changes or on
                // first composition, when the slot still holds the empty sentinel.
                if (timeChanged || formattedTime == empty) {
                    // Style 3 is DateFormat.SHORT, giving a short time in the device's locale and
                    // time zone.
                    formattedTime = DateFormat.getTimeInstance(3).format(new Date(((PairingState) uiState.getValue()).lastBuzzAtMs));
                    composer.updateRememberedValue(formattedTime);
                }
                String lastChecked = "Last checked at " + ((String) formattedTime);
                TextStyle captionStyle = Theme.typography(composer).captionStyle;
                Texts.text(lastChecked, null, Theme.colors(composer).mutedColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, captionStyle, composer, 0, 0, 131066);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-555065414);
                composer.end(false);
            }
            // Closes the info column; the battery indicator is then added to the details row to
            // the right of it.
            composer.end(true);
            Integer battery = ((PairingState) uiState.getValue()).batteryPercent;
            // a battery value outside 0..100 is not shown
            Integer shownBattery = battery == null || battery.intValue() < 0 || battery.intValue() >= 101 ? null : battery;
            boolean showGoal = this.showGoal;
            // The indicator needs both flags: with showGoal true a battery of 100 shows, while 101
            // or -1 was already turned into null and hides it.
            if (showGoal && shownBattery != null) {
                composer.startReplaceGroup(-1633760591);
                BandWidgets.batteryIndicator(shownBattery, ((PairingState) uiState.getValue()).batteryCharging, composer, 0);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1633546288);
                composer.end(false);
            }
            // Closes the details row; the status message follows directly in the outer column.
            composer.end(true);
            String statusMessage = ((PairingState) uiState.getValue()).statusMessage;
            TextStyle bodyStyle = Theme.typography(composer).bodyStyle;
            Texts.text(statusMessage, null, Theme.colors(composer).mutedColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 0, 0, 131066);
            // Enter expands with a tween of 160 combined with a fade-in; exit shrinks with a tween
            // of 140 combined with a fade-out.
            EnterAnimation enter = Transitions.expandIn(Widgets.tween(160, 6, null), 2).plus(Transitions.fadeIn(null, 15));
            ExitAnimation exit = Transitions.shrinkOut(Widgets.tween(140, 6, null), 2).plus(Transitions.fadeOut(null, 15));
            // The details content is remembered under a fixed key and reads the same pairing state
            // when it runs.
            ComposableBlock details = Lambdas.remembered(-1863288337, new StatusDetails(uiState, (byte) 0), composer);
            // The details block is visible only while enabled is true, the same flag that turns
            // the buttons off below.
            Composables.animatedVisibility(this.enabled, null, enter, exit, null, details, composer, 1600518, 18);
            SpacedArrangement buttonSpacing = new SpacedArrangement(10.0f, new SpacingAlignment((byte) 0));
            RowPolicy buttonPolicy = RowLayout.measurePolicy(buttonSpacing, Alignments.VERTICAL_CENTER, composer, 6);
            int buttonKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap buttonLocalMap = composer.currentLocals();
            UiModifier buttonRowModifier = Composables.materialize(composer, fillWidth);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updates.set(buttonPolicy, setMeasurePolicy, composer);
            Updates.set(buttonLocalMap, setLocalMap, composer);
            UpdateHelper.setHash(buttonKeyHash, composer, setKeyHash, composer, reconcile);
            Updates.set(buttonRowModifier, setModifier, composer);
            // Buttons take clicks only while enabled is false, so they are off whenever the
            // animated details block is shown.
            boolean buttonsEnabled = !this.enabled;
            RoundedShape shape = Shapes.pill();
            PaddingSpec buttonPadding = new PaddingSpec(18.0f, 14.0f, 18.0f, 14.0f);
            float buttonWeight = 1.0f;
            if (!(buttonWeight > 0.0d)) {
                Checks.throwIllegalArgument("invalid weight; must be greater than zero");
            }
            WeightModifier buttonModifier = new WeightModifier(buttonWeight > Float.MAX_VALUE ? Float.MAX_VALUE : buttonWeight, true);
            // all inputs are checked so the remembered click action is rebuilt when any of them changes
            boolean primaryChanged = composer.changedInstance(this.context) | composer.changedInstance(this.actions)
                    | composer.changedInstance(this.handler) | composer.changed(defaultLabel)
                    | composer.changed(this.flagState) | composer.changed(this.events)
                    | composer.changedInstance(this.listener) | composer.changedInstance(this.callbacks)
                    | composer.changed(uiState);
            // On first composition the slot holds the empty sentinel, so a new PrimaryClick is
            // always built then; later it is rebuilt only if a checked input changed.
            Object primaryClick = composer.rememberedValue();
            if (primaryChanged || primaryClick == empty) {
                primaryClick = new PrimaryClick(this.context, this.handler, this.events, this.listener, defaultLabel, this.flagState, this.callbacks, uiState, this.timerState, this.syncState, this.actions, this.lastSyncState);
                composer.updateRememberedValue(primaryClick);
            }
            // The primary button's label content depends on showGoal, and its weight lets it take
            // the free width in the button row.
            Widgets.primaryButton((Action) primaryClick, buttonModifier, buttonsEnabled, shape, null, null, null, buttonPadding, Lambdas.remembered(-1630855197, new PrimaryButtonLabel(showGoal), composer), composer, 805306368, 368);
            // showGoal picks the trailing buttons: the optional note button and the secondary
            // button when true, or a single tonal alternate button when false.
            if (showGoal) {
                composer.startReplaceGroup(1328011200);
                String note = ((PairingState) uiState.getValue()).logText;
                // The note button appears only when the log text has a non-whitespace character;
                // an empty or all-whitespace log hides it.
                if (!StringsKt.isBlank(note)) {
                    composer.startReplaceGroup(1328055127);
                    Object noteClick = composer.rememberedValue();
                    // Created once on first composition and reused afterwards, with no change
                    // check.
                    if (noteClick == empty) {
                        noteClick = new NoteClick(this.lastCheckState, (byte) 7);
                        composer.updateRememberedValue(noteClick);
                    }
                    Widgets.outlinedButton((Action) noteClick, null, buttonsEnabled, Shapes.pill(), null, null, new PaddingSpec(12.0f, 14.0f, 12.0f, 14.0f), ButtonLabels.noteLabel, composer, 805306374, 370);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1328785487);
                    composer.end(false);
                }
                // Rebuilt only when the listener, handler or events change.
                boolean secondaryChanged = composer.changedInstance(this.listener) | composer.changedInstance(this.handler) | composer.changed(this.events);
                Object secondaryClick = composer.rememberedValue();
                if (secondaryChanged || secondaryClick == empty) {
                    secondaryClick = new SecondaryClick(this.listener, this.handler, this.events);
                    composer.updateRememberedValue(secondaryClick);
                }
                Widgets.outlinedButton((Action) secondaryClick, null, buttonsEnabled, Shapes.pill(), null, null, new PaddingSpec(14.0f, 14.0f, 14.0f, 14.0f), ButtonLabels.secondaryLabel, composer, 805306368, 370);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1329748285);
                // Rebuilt when the context, actions, events or handler change.
                boolean alternateChanged = composer.changedInstance(this.context) | composer.changedInstance(this.actions) | composer.changed(this.events) | composer.changedInstance(this.handler);
                Object alternateClick = composer.rememberedValue();
                if (alternateChanged || alternateClick == empty) {
                    alternateClick = new AlternateClick(this.context, this.events, this.handler, this.timerState, this.syncState, this.actions, this.lastSyncState);
                    composer.updateRememberedValue(alternateClick);
                }
                Widgets.tonalButton((Action) alternateClick, null, buttonsEnabled, Shapes.pill(), null, null, new PaddingSpec(16.0f, 14.0f, 16.0f, 14.0f), ButtonLabels.alternateLabel, composer, 805306368, 370);
                composer.end(false);
            }
            // Closes the button row, so the next button spans the outer column's full width.
            composer.end(true);
            // The open button appears only while the pairing state's ordinal is 6; any other state
            // adds just an empty group.
            if (((PairingState) uiState.getValue()).state.ordinal() == 6) {
                composer.startReplaceGroup(1565624468);
                RoundedShape openShape = Shapes.pill();
                // Rebuilt only when the context instance changes, since the context is the only
                // value it captures.
                boolean contextChanged = composer.changedInstance(this.context);
                Object openClick = composer.rememberedValue();
                if (contextChanged || openClick == empty) {
                    openClick = new OpenClick(this.context, (byte) 2);
                    composer.updateRememberedValue(openClick);
                }
                Widgets.outlinedButton((Action) openClick, fillWidth, false, openShape, null, null, null, ButtonLabels.openLabel, composer, 805306416, 500);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1565975915);
                composer.end(false);
            }
            // Closes the outer column opened at the start, matching the first startNode call.
            composer.end(true);
        }
        return Unit.INSTANCE;
    }
}

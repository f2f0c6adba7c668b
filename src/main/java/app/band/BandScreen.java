package app.band;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * Content block for the band card, run with a layout scope, the composer and the changed-flags
 * bits. It lays out a padded column holding a header row, a details row, a status line, animated
 * details, a button row and an optional open button.
 */
public final class BandScreen implements TriFunction {
    public final boolean enabled;
    public final Context context;
    public final ValueState state;
    public final ValueState defaultLabelState;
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
        ContentScope scope = (ContentScope) scopeArg;
        UiComposer composer = (UiComposer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // When the composer reports that this block need not run, it skips to the end of the group
        // so the previous output stays and the group structure stays aligned.
        if (!composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
            composer.skipToGroupEnd();
        } else {
            FillModifier fillWidth = SizeModifiers.fillMaxWidth;
            UiModifier padded = PaddingModifiers.padding(fillWidth, 20.0f);
            SpacedArrangement columnSpacing = new SpacedArrangement(12.0f, new SpacingAlignment((byte) 0));
            HorizontalAlignment columnAlignment = Alignments.columnAlignment;
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnPolicy(columnSpacing, columnAlignment, composer, 6);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap localMap = composer.currentLocalMap();
            UiModifier columnModifier = ComposeSupport.materializeModifier(composer, padded);
            NodeFactory nodeFactory = NodeUpdaters.constructor;
            // Each layout node follows the same sequence: start, create on first insert or reuse,
            // set policy, local map, key hash and modifier, then a matching end(true) later.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeUpdaters.setMeasurePolicy;
            Updaters.set(columnPolicy, setMeasurePolicy, composer);
            NodeSetter setLocalMap = NodeUpdaters.setLocalMap;
            Updaters.set(localMap, setLocalMap, composer);
            NodeSetter setKeyHash = NodeUpdaters.setKeyHash;
            Updaters.set(Integer.valueOf(keyHash), setKeyHash, composer);
            NodeUpdate reconcile = NodeUpdaters.reconcile;
            Updaters.apply(composer, reconcile);
            NodeSetter setModifier = NodeUpdaters.setModifier;
            Updaters.set(columnModifier, setModifier, composer);
            SharedMarker rowArrangement = Arrangements.rowArrangement;
            VerticalAlignment rowAlignment = Alignments.rowAlignment;
            RowMeasurePolicy headerPolicy = RowPolicies.rowPolicy(rowArrangement, rowAlignment, composer, 54);
            int headerKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap headerLocalMap = composer.currentLocalMap();
            UiModifier headerModifier = ComposeSupport.materializeModifier(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(headerPolicy, setMeasurePolicy, composer);
            Updaters.set(headerLocalMap, setLocalMap, composer);
            KeyHashes.updateKeyHash(headerKeyHash, composer, setKeyHash, composer, reconcile);
            Updaters.set(headerModifier, setModifier, composer);
            SpacedArrangement titleSpacing = new SpacedArrangement(8.0f, new SpacingAlignment((byte) 0));
            RowMeasurePolicy titlePolicy = RowPolicies.rowPolicy(titleSpacing, rowAlignment, composer, 54);
            int titleKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap titleLocalMap = composer.currentLocalMap();
            EmptyModifier emptyModifier = EmptyModifier.instance;
            UiModifier titleModifier = ComposeSupport.materializeModifier(composer, emptyModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(titlePolicy, setMeasurePolicy, composer);
            Updaters.set(titleLocalMap, setLocalMap, composer);
            KeyHashes.updateKeyHash(titleKeyHash, composer, setKeyHash, composer, reconcile);
            Updaters.set(titleModifier, setModifier, composer);
            VectorImage icon = BandIcons.deviceIcon();
            long iconTint = AppTheme.colors(composer).accent;
            IconViews.icon(icon, null, SizeModifiers.size(emptyModifier, 20.0f), iconTint, composer, 432, 0);
            TextAppearance headerStyle = AppTheme.typography(composer).headerStyle;
            TextViews.text("My Band", null, AppTheme.colors(composer).primaryText, 0L, null, 0L, null, 0L, 0, false, 0, 0, headerStyle, composer, 6, 0, 131066);
            // Closes the title row. The next end(true) closes the header row, so the badge sits
            // beside the title inside the header.
            composer.end(true);
            ValueState uiState = this.state;
            BandWidgets.statusBadge(((BandUiState) uiState.getValue()).status, 0, composer);
            composer.end(true);
            String deviceName = ((BandUiState) uiState.getValue()).deviceName;
            ValueState defaultLabel = this.defaultLabelState;
            // Label fallback order: device name, then the default label state, then a fixed
            // string, so the title text is never null.
            String label = deviceName != null ? deviceName : (String) defaultLabel.getValue();
            if (label == null) {
                label = "Fitbit Air";
            }
            RowMeasurePolicy detailsPolicy = RowPolicies.rowPolicy(rowArrangement, rowAlignment, composer, 54);
            int detailsKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap detailsLocalMap = composer.currentLocalMap();
            UiModifier detailsModifier = ComposeSupport.materializeModifier(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(detailsPolicy, setMeasurePolicy, composer);
            Updaters.set(detailsLocalMap, setLocalMap, composer);
            KeyHashes.updateKeyHash(detailsKeyHash, composer, setKeyHash, composer, reconcile);
            Updaters.set(detailsModifier, setModifier, composer);
            // Weight must be positive and is capped at Float.MAX_VALUE. With 1, the info column
            // takes the width left over beside the battery indicator.
            float weight = 1.0f;
            if (!(weight > 0.0d)) {
                Checks.illegalArgument("invalid weight; must be greater than zero");
            }
            WeightModifier infoWeight = new WeightModifier(weight > Float.MAX_VALUE ? Float.MAX_VALUE : weight, true);
            SpacedArrangement infoSpacing = new SpacedArrangement(4.0f, new SpacingAlignment((byte) 0));
            ColumnMeasurePolicy infoPolicy = ColumnPolicies.columnPolicy(infoSpacing, columnAlignment, composer, 6);
            int infoKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap infoLocalMap = composer.currentLocalMap();
            UiModifier infoModifier = ComposeSupport.materializeModifier(composer, infoWeight);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(infoPolicy, setMeasurePolicy, composer);
            Updaters.set(infoLocalMap, setLocalMap, composer);
            KeyHashes.updateKeyHash(infoKeyHash, composer, setKeyHash, composer, reconcile);
            Updaters.set(infoModifier, setModifier, composer);
            TextAppearance titleStyle = AppTheme.typography(composer).titleStyle;
            TextViews.text(label, null, AppTheme.colors(composer).primaryText, 0L, null, 0L, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 24960, 110586);
            // The state value is read again on each use rather than cached, so every branch sees
            // the current state object.
            Long lastCheckedAt = ((BandUiState) uiState.getValue()).lastCheckedAt;
            SharedMarker empty = ComposerSentinels.empty;
            if (lastCheckedAt != null) {
                // Each branch opens a replace group with its own key, and the empty else group
                // keeps the same structure, so switching branches replaces content instead of
                // mixing slots.
                composer.startReplaceGroup(-555689103);
                boolean timeChanged = composer.changed(((BandUiState) uiState.getValue()).lastCheckedAt);
                Object formattedTime = composer.rememberedValue();
                // The formatted time is kept across recompositions and rebuilt only when
                // lastCheckedAt changes or nothing is stored yet. Style 3 is DateFormat.SHORT in
                // the default locale.
                if (timeChanged || formattedTime == empty) {
                    formattedTime = DateFormat.getTimeInstance(3).format(new Date(((BandUiState) uiState.getValue()).lastCheckedAt));
                    composer.updateRememberedValue(formattedTime);
                }
                String lastChecked = "Last checked at " + ((String) formattedTime);
                TextAppearance captionStyle = AppTheme.typography(composer).captionStyle;
                TextViews.text(lastChecked, null, AppTheme.colors(composer).secondaryText, 0L, null, 0L, null, 0L, 0, false, 0, 0, captionStyle, composer, 0, 0, 131066);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-555065414);
                composer.end(false);
            }
            // Closes the info column. The end(true) after the battery block closes the details
            // row.
            composer.end(true);
            Integer battery = ((BandUiState) uiState.getValue()).batteryPercent;
            // a battery value outside 0..100 is not shown
            Integer shownBattery = battery == null || battery.intValue() < 0 || battery.intValue() >= 101 ? null : battery;
            boolean showGoal = this.showGoal;
            // The battery appears only with showGoal set and a value in 0..100. For example, 100
            // is shown, while 101, -1 and null are hidden.
            if (showGoal && shownBattery != null) {
                composer.startReplaceGroup(-1633760591);
                BandWidgets.batteryIndicator(shownBattery, ((BandUiState) uiState.getValue()).charging, composer, 0);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1633546288);
                composer.end(false);
            }
            composer.end(true);
            String statusMessage = ((BandUiState) uiState.getValue()).statusMessage;
            TextAppearance bodyStyle = AppTheme.typography(composer).bodyStyle;
            TextViews.text(statusMessage, null, AppTheme.colors(composer).secondaryText, 0L, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 0, 0, 131066);
            // Enter is an expand combined with a fade-in, and exit is a shrink combined with a
            // fade-out, with a slightly shorter tween on exit.
            EnterAnimation enter = Transitions.expandIn(Controls.tween(160, 6, null), 2).plus(Transitions.fadeIn(null, 15));
            ExitAnimation exit = Transitions.shrinkOut(Controls.tween(140, 6, null), 2).plus(Transitions.fadeOut(null, 15));
            ComposableBlock details = ComposableLambdas.create(-1863288337, new StatusDetails(uiState, (byte) 0), composer);
            // The details panel is visible only while enabled is true.
            ComposeSupport.animatedVisibility(this.enabled, null, enter, exit, null, details, composer, 1600518, 18);
            SpacedArrangement buttonSpacing = new SpacedArrangement(10.0f, new SpacingAlignment((byte) 0));
            RowMeasurePolicy buttonPolicy = RowPolicies.rowPolicy(buttonSpacing, Alignments.buttonRowAlignment, composer, 6);
            int buttonKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap buttonLocalMap = composer.currentLocalMap();
            UiModifier buttonRowModifier = ComposeSupport.materializeModifier(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(buttonPolicy, setMeasurePolicy, composer);
            Updaters.set(buttonLocalMap, setLocalMap, composer);
            KeyHashes.updateKeyHash(buttonKeyHash, composer, setKeyHash, composer, reconcile);
            Updaters.set(buttonRowModifier, setModifier, composer);
            // Buttons take the opposite of enabled, so they are clickable only while the details
            // panel is hidden.
            boolean buttonsEnabled = !this.enabled;
            ButtonShape shape = ButtonShapes.rounded();
            ButtonPadding buttonPadding = new ButtonPadding(18.0f, 14.0f, 18.0f, 14.0f);
            float buttonWeight = 1.0f;
            if (!(buttonWeight > 0.0d)) {
                Checks.illegalArgument("invalid weight; must be greater than zero");
            }
            WeightModifier buttonModifier = new WeightModifier(buttonWeight > Float.MAX_VALUE ? Float.MAX_VALUE : buttonWeight, true);
            // all inputs are checked so the remembered click action is rebuilt when any of them changes
            boolean primaryChanged = composer.changedInstance(this.context) | composer.changedInstance(this.actions)
                    | composer.changedInstance(this.handler) | composer.changed(defaultLabel)
                    | composer.changed(this.flagState) | composer.changed(this.events)
                    | composer.changedInstance(this.listener) | composer.changedInstance(this.callbacks)
                    | composer.changed(uiState);
            // The stored click action is reused unless an input changed or nothing is stored yet.
            Object primaryClick = composer.rememberedValue();
            if (primaryChanged || primaryClick == empty) {
                primaryClick = new PrimaryClick(this.context, this.handler, this.events, this.listener, defaultLabel, this.flagState, this.callbacks, uiState, this.timerState, this.syncState, this.actions, this.lastSyncState);
                composer.updateRememberedValue(primaryClick);
            }
            Controls.primaryButton((ClickAction) primaryClick, buttonModifier, buttonsEnabled, shape, null, null, null, buttonPadding, ComposableLambdas.create(-1630855197, new PrimaryButtonLabel(showGoal), composer), composer, 805306368, 368);
            // With showGoal set, the row holds an optional note button and a secondary button.
            // Otherwise it holds a single tonal alternate button.
            if (showGoal) {
                composer.startReplaceGroup(1328011200);
                String note = ((BandUiState) uiState.getValue()).note;
                // The note button appears only for a note that is not blank.
                if (!StringChecks.isBlank(note)) {
                    composer.startReplaceGroup(1328055127);
                    Object noteClick = composer.rememberedValue();
                    // Built once with no change check, then kept for every later recomposition of
                    // this group.
                    if (noteClick == empty) {
                        noteClick = new NoteClick(this.lastCheckState, (byte) 7);
                        composer.updateRememberedValue(noteClick);
                    }
                    Controls.outlinedButton((ClickAction) noteClick, null, buttonsEnabled, ButtonShapes.rounded(), null, null, new ButtonPadding(12.0f, 14.0f, 12.0f, 14.0f), ButtonLabels.noteLabel, composer, 805306374, 370);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1328785487);
                    composer.end(false);
                }
                boolean secondaryChanged = composer.changedInstance(this.listener) | composer.changedInstance(this.handler) | composer.changed(this.events);
                Object secondaryClick = composer.rememberedValue();
                // Rebuilt when the listener, handler or events change, or on first composition.
                if (secondaryChanged || secondaryClick == empty) {
                    secondaryClick = new SecondaryClick(this.listener, this.handler, this.events);
                    composer.updateRememberedValue(secondaryClick);
                }
                Controls.outlinedButton((ClickAction) secondaryClick, null, buttonsEnabled, ButtonShapes.rounded(), null, null, new ButtonPadding(14.0f, 14.0f, 14.0f, 14.0f), ButtonLabels.secondaryLabel, composer, 805306368, 370);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1329748285);
                boolean alternateChanged = composer.changedInstance(this.context) | composer.changedInstance(this.actions) | composer.changed(this.events) | composer.changedInstance(this.handler);
                Object alternateClick = composer.rememberedValue();
                // Rebuilt when context, actions, events or handler change, or on first
                // composition.
                if (alternateChanged || alternateClick == empty) {
                    alternateClick = new AlternateClick(this.context, this.events, this.handler, this.timerState, this.syncState, this.actions, this.lastSyncState);
                    composer.updateRememberedValue(alternateClick);
                }
                Controls.tonalButton((ClickAction) alternateClick, null, buttonsEnabled, ButtonShapes.rounded(), null, null, new ButtonPadding(16.0f, 14.0f, 16.0f, 14.0f), ButtonLabels.alternateLabel, composer, 805306368, 370);
                composer.end(false);
            }
            // Closes the button row. The open button below sits outside it, directly in the outer
            // column, at full width.
            composer.end(true);
            // The open button is added only when status equals 6.
            if (((BandUiState) uiState.getValue()).status == 6) {
                composer.startReplaceGroup(1565624468);
                ButtonShape openShape = ButtonShapes.rounded();
                boolean contextChanged = composer.changedInstance(this.context);
                Object openClick = composer.rememberedValue();
                // The open action depends only on context, so only a new context instance rebuilds
                // it.
                if (contextChanged || openClick == empty) {
                    openClick = new OpenClick(this.context, (byte) 2);
                    composer.updateRememberedValue(openClick);
                }
                Controls.outlinedButton((ClickAction) openClick, fillWidth, false, openShape, null, null, null, ButtonLabels.openLabel, composer, 805306416, 500);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1565975915);
                composer.end(false);
            }
            // Closes the outer column opened at the start of this block.
            composer.end(true);
        }
        return UnitValue.value;
    }
}

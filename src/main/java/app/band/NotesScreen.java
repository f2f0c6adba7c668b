/*
 * Builds one of two composable screens from captured state, chosen by the variant that each
 * constructor fixes: a notes list page (variant 0) or a note editor (variant 1). Both constructors
 * write into the same fields, so action, firstExtra, secondExtra, listener, subject and
 * countOrTitle hold different types per variant, and invoke casts them back according to variant.
 * invoke receives a receiver scope, a composer and change flags, then either skips to the group
 * end or emits nested layout nodes, each opened with startNode and closed later with end(true),
 * with text, buttons, fields and animated sections placed inside them. Event handlers live in the
 * composer's remembered slots and are rebuilt only when a slot is empty or a tracked input has
 * changed.
 */
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/** Composable content shared by the notes overview (variant 0) and the note editor (variant 1). */
public final class NotesScreen implements Function3<Object, Object, Object, Object> {

    /**
     * Selects the branch in invoke: 0 for the list page and any other value for the editor.
     */
    public final byte variant;
    public final boolean active;
    /**
     * Read as a Number (the note count) in variant 0 and as a String (the title field text) in
     * variant 1.
     */
    public final MutableValue countOrTitle;
    /**
     * Non-null means the title field shows an error in the editor; it is also passed to the
     * new-note and toggle actions.
     */
    public final MutableValue errorState;
    public final MutableValue bodyState;
    /**
     * Its Boolean value decides whether the options body is visible in the editor.
     */
    public final MutableValue panelOpen;
    public final MutableValue panelState;
    public final MutableValue currentNote;
    public final StateHolder direction;
    /**
     * Holds the ScopeHandle in variant 0 and the onClose Action in variant 1.
     */
    public final Object action;
    /**
     * Holds the EventSink in variant 0 and the first StateHolder in variant 1.
     */
    public final Object firstExtra;
    /**
     * Holds the page callback in variant 0 and the second StateHolder in variant 1.
     */
    public final Object secondExtra;
    /**
     * Holds the ActionSink in variant 0 and the ResultHandler in variant 1.
     */
    public final Object listener;
    public final MutableValue firstOption;
    public final MutableValue secondOption;
    public final MutableValue thirdOption;
    public final MutableValue fourthOption;
    /**
     * Holds the subject MutableValue in variant 0 and the Note being edited in variant 1, where
     * null means a new note.
     */
    public final Object subject;

    /**
     * Builds the list-page variant and stores the sinks and callback in the generic Object fields
     * so invoke can cast them back.
     */
    public NotesScreen(boolean active, MutableValue countOrTitle, MutableValue errorState, MutableValue bodyState,
                       MutableValue panelOpen, MutableValue panelState, MutableValue currentNote, StateHolder direction,
                       ScopeHandle scopeHandle, EventSink eventSink, Function1<Object, Object> pageCallback, ActionSink actionSink,
                       MutableValue firstOption, MutableValue secondOption, MutableValue thirdOption,
                       MutableValue fourthOption, MutableValue subjectState) {
        variant = 0;
        this.active = active;
        this.countOrTitle = countOrTitle;
        this.errorState = errorState;
        this.bodyState = bodyState;
        this.panelOpen = panelOpen;
        this.panelState = panelState;
        this.currentNote = currentNote;
        this.direction = direction;
        this.action = scopeHandle;
        this.firstExtra = eventSink;
        this.secondExtra = pageCallback;
        this.listener = actionSink;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.subject = subjectState;
    }

    /**
     * Builds the editor variant; note may be null, which gives the "New Note" heading.
     */
    public NotesScreen(Note note, Action onClose,
                       boolean active, MutableValue countOrTitle,
                       MutableValue errorState, MutableValue bodyState, MutableValue panelOpen, MutableValue panelState,
                       MutableValue currentNote, StateHolder direction,
                       MutableValue firstOption, MutableValue secondOption, MutableValue thirdOption,
                       StateHolder firstHolder, StateHolder secondHolder,
                       MutableValue fourthOption, ResultHandler resultHandler) {
        variant = 1;
        this.subject = note;
        this.action = onClose;
        this.active = active;
        this.countOrTitle = countOrTitle;
        this.errorState = errorState;
        this.bodyState = bodyState;
        this.panelOpen = panelOpen;
        this.panelState = panelState;
        this.currentNote = currentNote;
        this.direction = direction;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.firstExtra = firstHolder;
        this.secondExtra = secondHolder;
        this.fourthOption = fourthOption;
        this.listener = resultHandler;
    }

    /**
     * Composes the screen for the chosen variant and always returns Unit; unused captured fields
     * for a variant keep the types the other constructor would have given them.
     */
    @Override
    public final Object invoke(Object receiver, Object composerObject, Object flagsObject) {
        byte variant = this.variant;
        Unit unit = Unit.INSTANCE;
        // Sentinel that rememberedValue returns for an unfilled slot, so each handler is created
        // once and then reused.
        Token empty = EmptyHolder.EMPTY;
        Object listener = this.listener;
        Object secondExtra = this.secondExtra;
        Object firstExtra = this.firstExtra;
        Object action = this.action;
        Object subject = this.subject;
        switch (variant) {
            case 0: {
                ScopeHandle scopeHandle = (ScopeHandle) action;
                EventSink eventSink = (EventSink) firstExtra;
                Function1<Object, Object> pageCallback = (Function1<Object, Object>) secondExtra;
                ActionSink actionSink = (ActionSink) listener;
                MutableValue subjectState = (MutableValue) subject;
                SizedScope sizedScope = (SizedScope) receiver;
                UiComposer composer = (UiComposer) composerObject;
                int changed = (Integer) flagsObject;
                // When neither of the receiver bits (4 or 2) is set by the caller, the receiver is
                // compared here: 4 means changed and 2 means unchanged.
                if ((changed & 6) == 0) {
                    changed |= composer.changed(sizedScope) ? 4 : 2;
                }
                // The second argument is false only when bits 1, 2 and 16 read exactly 18. For
                // example, flags 16 with an unchanged scope become 18, so it is false. Flags 16
                // with a changed scope become 20, and 20 & 0x13 is 16, so it is true.
                if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
                    DensityScope density = sizedScope.density;
                    long constraints = sizedScope.constraints;
                    // An unbounded max height becomes positive infinity, so the card limit below
                    // is unbounded as well.
                    float maxHeight = ConstraintsUtil.isBounded(constraints)
                            ? density.toDp(ConstraintsUtil.maxValue(constraints)) : Float.POSITIVE_INFINITY;
                    // card height leaves room for the outer padding, never below zero
                    DpValue cardMaxHeight = new DpValue(maxHeight - 36.0F);
                    DpValue zeroHeight = new DpValue(0.0F);
                    // A maximum below 36 dp, such as 20 dp, would give −16 dp, so it is clamped to
                    // 0 dp.
                    if (cardMaxHeight.compareTo(zeroHeight) < 0) {
                        cardMaxHeight = zeroHeight;
                    }
                    // The outer column fills the size, takes system-bar insets, and adds 20 and 18
                    // padding.
                    UiModifier contentModifier = Paddings.padding(
                            Insets.insetsPadding(Sizing.FULL_SIZE, Insets.systemBars(composer)), 20.0F, 18.0F);
                    AxisAlignment centerAlignment = Alignments.HORIZONTAL_CENTER;
                    VerticalArrangement topArrangement = Arrangements.TOP;
                    ColumnPolicy columnMeasurePolicy = ColumnLayout.measurePolicy(topArrangement, centerAlignment, composer, 48);
                    // Long.hashCode folds the 64-bit compound key into an int by XOR-ing its two
                    // halves.
                    int compositeKeyHash = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap = composer.currentLocals();
                    UiModifier contentModifier2 = Composables.materialize(composer, contentModifier);
                    UiNode.Companion.getClass();
                    NodeFactory nodeFactory = NodeSetters.FACTORY;
                    // Each layout node opens here and needs a matching end(true) later; while
                    // inserting, a new node comes from the factory, otherwise the existing node is
                    // reused.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    NodeSetter setPolicy = NodeSetters.SET_POLICY;
                    // The new or reused node receives its measure policy, locals, key hash and
                    // materialized modifier through the shared setters.
                    Updates.set(columnMeasurePolicy, setPolicy, composer);
                    NodeSetter setLocals = NodeSetters.SET_LOCALS;
                    Updates.set(compositionLocalMap, setLocals, composer);
                    Integer keyHash = compositeKeyHash;
                    NodeSetter setHash = NodeSetters.SET_HASH;
                    Updates.set(keyHash, setHash, composer);
                    HashApplier applyHash = NodeSetters.APPLY_HASH;
                    Updates.applyHash(composer, applyHash);
                    NodeSetter setModifier = NodeSetters.SET_MODIFIER;
                    Updates.set(contentModifier2, setModifier, composer);
                    FillModifier fullWidth = Sizing.FULL_WIDTH;
                    // Caps the card column at 560 in width and at the clamped cardMaxHeight in
                    // height, while it fills the width below that.
                    UiModifier contentModifier3 = Sizing.limitHeight(Sizing.limitWidth(fullWidth, 560.0F), cardMaxHeight.value, 2);
                    Token centerArrangement = Arrangements.CENTER;
                    AxisAlignment startAlignment = Alignments.HORIZONTAL_START;
                    ColumnPolicy columnMeasurePolicy2 = ColumnLayout.measurePolicy(centerArrangement, startAlignment, composer, 6);
                    int compositeKeyHash2 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap2 = composer.currentLocals();
                    UiModifier contentModifier4 = Composables.materialize(composer, contentModifier3);
                    // Second node: the card column, centered vertically and aligned to the start.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(columnMeasurePolicy2, setPolicy, composer);
                    Updates.set(compositionLocalMap2, setLocals, composer);
                    // Sets and applies the key hash in one call, with the same setter and applier
                    // that the outer node used inline.
                    UpdateHelper.setHash(compositeKeyHash2, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier4, setModifier, composer);
                    // Third node: a full-width column spacing its children 12 apart, holding the
                    // header row, the options panel and nothing else.
                    ColumnPolicy columnMeasurePolicy3 = ColumnLayout.measurePolicy(
                            new SpacedArrangement(12.0F, new SpacingAlignment((byte) 0)), startAlignment, composer, 6);
                    int compositeKeyHash3 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap3 = composer.currentLocals();
                    UiModifier contentModifier5 = Composables.materialize(composer, fullWidth);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(columnMeasurePolicy3, setPolicy, composer);
                    Updates.set(compositionLocalMap3, setLocals, composer);
                    UpdateHelper.setHash(compositeKeyHash3, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier5, setModifier, composer);
                    // Fourth node: a row with the title block and the new-note button.
                    RowPolicy rowMeasurePolicy = RowLayout.measurePolicy(centerArrangement, Alignments.VERTICAL_CENTER, composer, 54);
                    int compositeKeyHash4 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap4 = composer.currentLocals();
                    UiModifier contentModifier6 = Composables.materialize(composer, fullWidth);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(rowMeasurePolicy, setPolicy, composer);
                    Updates.set(compositionLocalMap4, setLocals, composer);
                    UpdateHelper.setHash(compositeKeyHash4, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier6, setModifier, composer);
                    ColumnPolicy columnMeasurePolicy4 = ColumnLayout.measurePolicy(topArrangement, startAlignment, composer, 0);
                    int compositeKeyHash5 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap5 = composer.currentLocals();
                    UiModifier emptyModifier = EmptyModifier.INSTANCE;
                    UiModifier contentModifier7 = Composables.materialize(composer, emptyModifier);
                    // Fifth node: a plain column stacking the title text over the count caption.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(columnMeasurePolicy4, setPolicy, composer);
                    Updates.set(compositionLocalMap5, setLocals, composer);
                    UpdateHelper.setHash(compositeKeyHash5, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier7, setModifier, composer);
                    TextStyle titleStyle = Theme.typography(composer).titleStyle;
                    Texts.text("Notes", null, Theme.colors(composer).textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                            titleStyle, composer, 6, 0, 131066);
                    MutableValue countState = this.countOrTitle;
                    // For example, a count of 0 gives "No notes saved yet", 1 gives "1 note saved
                    // • 1 per page", and 3 gives "3 notes saved • 1 per page".
                    String s = ((Number) countState.getValue()).intValue() == 0 ? "No notes saved yet"
                            : ((Number) countState.getValue()).intValue() + " "
                            + (((Number) countState.getValue()).intValue() == 1 ? "note" : "notes")
                            + " saved \u2022 1 per page";
                    TextStyle captionStyle = Theme.typography(composer).captionStyle;
                    Texts.text(s, null, Theme.colors(composer).mutedColor, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                            captionStyle, composer, 0, 0, 131066);
                    // Closes the title/caption column.
                    composer.end(true);
                    // The new-note handler is created once from the error and body state and is
                    // not rebuilt when active changes.
                    Object newNoteAction = composer.rememberedValue();
                    MutableValue errorState = this.errorState;
                    MutableValue bodyState = this.bodyState;
                    if (newNoteAction == empty) {
                        newNoteAction = new NewNoteAction(errorState, bodyState, (byte) 3);
                        composer.updateRememberedValue(newNoteAction);
                    }
                    Action onNewNote = (Action) newNoteAction;
                    boolean active = this.active;
                    // The button receives !active, so its state flips with the active flag.
                    Widgets.button(onNewNote, null, !active, Shapes.pill(), null, null, null, Composables.NEW_NOTE_CONTENT,
                            composer, 805306374, 498);
                    // Closes the header row.
                    composer.end(true);
                    MutableValue panelOpen;
                    // Shows the panel content only while active is true; it fades in together with
                    // an expand and fades out together with a shrink.
                    Composables.animatedVisibility(active, null,
                            Transitions.fadeInWith(Widgets.tween(150, 6, null), 2).plus(Transitions.expandIn(null, 15)),
                            Transitions.fadeOutWith(Widgets.tween(130, 6, null), 2).plus(Transitions.shrinkOut(null, 15)),
                            null,
                            Lambdas.remembered(-2084021255, new PairContent(panelOpen = this.panelOpen, this.panelState, (byte) 2),
                                    composer),
                            composer, 1600518, 18);
                    // Closes the 12-spaced column.
                    composer.end(true);
                    UiModifier contentModifier8 = Paddings.paddingAxes(fullWidth, 0.0F, 16.0F, 1);
                    // Sixth node: the content column, padded 16 vertically, centered, with 14
                    // spacing between children.
                    ColumnPolicy columnMeasurePolicy5 = ColumnLayout.measurePolicy(
                            new SpacedArrangement(14.0F, new SpacingAlignment((byte) 0)), centerAlignment, composer, 54);
                    int compositeKeyHash6 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap6 = composer.currentLocals();
                    UiModifier contentModifier9 = Composables.materialize(composer, contentModifier8);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(columnMeasurePolicy5, setPolicy, composer);
                    Updates.set(compositionLocalMap6, setLocals, composer);
                    UpdateHelper.setHash(compositeKeyHash6, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier9, setModifier, composer);
                    Note selectedNote = (Note) this.currentNote.getValue();
                    boolean isActive;
                    // The page view needs both a non-zero count and a selected note; a null note,
                    // or a count of 0 with a note still set, falls back to the plain card.
                    if (((Number) countState.getValue()).intValue() != 0 && selectedNote != null) {
                        // The two branches open groups with different keys and close them with
                        // end(false), so switching branches does not reuse the other branch's
                        // content.
                        composer.startReplaceGroup(22674761);
                        Object transition = composer.rememberedValue();
                        StateHolder direction = this.direction;
                        // The transition factory is built once from the direction holder and then
                        // reused.
                        if (transition == empty) {
                            transition = new TransitionFactory(direction, (byte) 1);
                            composer.updateRememberedValue(transition);
                        }
                        // Animates between notes keyed on selectedNote; the constructor argument
                        // also assigns isActive so the fab below can read it.
                        Containers.animatedContent(selectedNote, null, (Function1<Object, Object>) transition, null, "note_page_content", null,
                                Lambdas.remembered(-2019015878,
                                        new NotePageContent(isActive = active, scopeHandle, eventSink, pageCallback, actionSink,
                                                this.firstOption, this.secondOption, thirdOption, panelOpen, errorState,
                                                bodyState, fourthOption),
                                        composer),
                                composer, 1597824, 42);
                        // Page controls below the content get the subject, the count, both sinks,
                        // the active flag and the direction holder.
                        Containers.surface(fullWidth, Shapes.rounded(24.0F),
                                ColorUtil.contentColorFor(Theme.colors(composer).cardColor, composer), null,
                                Lambdas.remembered(-1084965458,
                                        new NotePageControls(subjectState, countState, scopeHandle, eventSink, isActive, direction),
                                        composer),
                                composer, 196614);
                        composer.end(false);
                    } else {
                        // Assigned here too, so isActive is set on both paths before the fab reads
                        // it.
                        isActive = active;
                        composer.startReplaceGroup(19459782);
                        // Empty-state card built from the error and body state.
                        Containers.surface(fullWidth, Theme.shapes(composer).cardShape,
                                ColorUtil.contentColorFor(Theme.colors(composer).cardColor, composer), null,
                                Lambdas.remembered(1752272741, new PairContent(errorState, bodyState, (byte) 1), composer),
                                composer, 196614);
                        composer.end(false);
                    }
                    // Closes the content column.
                    composer.end(true);
                    // A fixed 68 spacer ends the card column's children.
                    Spacers.spacer(composer, Sizing.fixedHeight(emptyModifier, 68.0F));
                    // Closes the card column and then the outer column, leaving the fab as a
                    // sibling of the outer column.
                    composer.end(true);
                    composer.end(true);
                    RoundedShape fabShape = Shapes.rounded(20.0F);
                    long fabColor = Theme.colors(composer).accentColor;
                    long fabContentColor = Theme.colors(composer).onAccentColor;
                    BoxAlignment corner = Alignments.CORNER;
                    AlignModifier alignModifier = new AlignModifier(corner);
                    emptyModifier.then(alignModifier);
                    // The fab is aligned with Alignments.CORNER and padded 20 on all sides.
                    UiModifier contentModifier10 = Paddings.paddingAll(alignModifier, 20.0F);
                    // The toggle handler captures isActive, so it is rebuilt whenever that flag
                    // changes as well as when the slot is empty.
                    boolean activeChanged = composer.changedFlag(isActive);
                    Object toggleAction = composer.rememberedValue();
                    if (activeChanged || toggleAction == empty) {
                        toggleAction = new ToggleAction((byte) 1, errorState, bodyState, isActive);
                        composer.updateRememberedValue(toggleAction);
                    }
                    Fabs.fab((Action) toggleAction, contentModifier10, fabShape, fabColor, fabContentColor, null, composer,
                            12582912);
                } else {
                    // When execution is not needed, the whole group is skipped and the tree stays
                    // as it is.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                Note note = (Note) subject;
                Action onClose = (Action) action;
                StateHolder firstHolder = (StateHolder) firstExtra;
                StateHolder secondHolder = (StateHolder) secondExtra;
                ResultHandler resultHandler = (ResultHandler) listener;
                ContentScope contentScope = (ContentScope) receiver;
                UiComposer composer = (UiComposer) composerObject;
                int changed = (Integer) flagsObject;
                // No receiver check happens in this variant. The second argument is false only
                // when bits 1 and 16 read exactly 16, for example flags 16 alone. Flags 17 or 0
                // make it true.
                if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    FillModifier fullWidth = Sizing.FULL_WIDTH;
                    // The editor column fills the width, applies system-bar insets combined with
                    // the base and overlay insets, pads 20 horizontally and adds 24 at the bottom.
                    UiModifier contentModifier = Paddings.paddingEdges(
                            Paddings.paddingAxes(
                                    Insets.withInsets(Insets.withInsets(
                                            Insets.insetsPadding(fullWidth, Insets.systemBars(composer)),
                                            Insets.BASE_INSETS), Insets.OVERLAY_INSETS),
                                    20.0F, 0.0F, 2),
                            0.0F, 0.0F, 0.0F, 24.0F, 7);
                    // First node: the editor column, spacing its children 14 apart and aligned to
                    // the start.
                    ColumnPolicy columnMeasurePolicy = ColumnLayout.measurePolicy(
                            new SpacedArrangement(14.0F, new SpacingAlignment((byte) 0)), Alignments.HORIZONTAL_START, composer, 6);
                    int compositeKeyHash = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap = composer.currentLocals();
                    UiModifier contentModifier2 = Composables.materialize(composer, contentModifier);
                    UiNode.Companion.getClass();
                    NodeFactory nodeFactory = NodeSetters.FACTORY;
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    NodeSetter setPolicy = NodeSetters.SET_POLICY;
                    Updates.set(columnMeasurePolicy, setPolicy, composer);
                    NodeSetter setLocals = NodeSetters.SET_LOCALS;
                    Updates.set(compositionLocalMap, setLocals, composer);
                    Integer keyHash = compositeKeyHash;
                    NodeSetter setHash = NodeSetters.SET_HASH;
                    Updates.set(keyHash, setHash, composer);
                    HashApplier applyHash = NodeSetters.APPLY_HASH;
                    Updates.applyHash(composer, applyHash);
                    NodeSetter setModifier = NodeSetters.SET_MODIFIER;
                    Updates.set(contentModifier2, setModifier, composer);
                    // Second node: the heading row with the title text and the close icon.
                    RowPolicy rowMeasurePolicy = RowLayout.measurePolicy(Arrangements.CENTER, Alignments.VERTICAL_CENTER, composer, 54);
                    int compositeKeyHash2 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap2 = composer.currentLocals();
                    UiModifier contentModifier3 = Composables.materialize(composer, fullWidth);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(rowMeasurePolicy, setPolicy, composer);
                    Updates.set(compositionLocalMap2, setLocals, composer);
                    UpdateHelper.setHash(compositeKeyHash2, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier3, setModifier, composer);
                    // A null note means creation, so the heading reads "New Note"; otherwise it
                    // reads "Edit Note".
                    String heading = note == null ? "New Note" : "Edit Note";
                    TextStyle headingStyle = ((TypographySet) composer.currentValue(TypographyLocal.LOCAL)).titleStyle;
                    LocalKey colorKey = ColorLocal.LOCAL;
                    Texts.text(heading, null, ((ColorSet) composer.currentValue(colorKey)).titleColor, 0L, null, 0L, null, 0L,
                            0, false, 0, 0, headingStyle, composer, 0, 0, 131066);
                    boolean active = this.active;
                    // The close icon and both bottom buttons are disabled while active is true.
                    boolean enabled = !active;
                    Updates.iconButton(onClose, null, enabled, null, null, Composables.CLOSE_CONTENT, composer, 1572864, 58);
                    // Closes the heading row.
                    composer.end(true);
                    MutableValue titleState = this.countOrTitle;
                    String title = (String) titleState.getValue();
                    MutableValue errorState = this.errorState;
                    // The title field shows an error whenever errorState holds a non-null string.
                    boolean hasError = (String) errorState.getValue() != null;
                    LocalKey shapeKey = ShapeLocal.LOCAL;
                    RoundedShape titleShape = ((ShapeSet) composer.currentValue(shapeKey)).fieldShape;
                    // The title handler is created once with both the title and error state.
                    Object titleChange = composer.rememberedValue();
                    if (titleChange == empty) {
                        titleChange = new TitleChange(titleState, errorState, (byte) 0);
                        composer.updateRememberedValue(titleChange);
                    }
                    // Title field built with the remembered change handler and an error-support
                    // slot drawn from the same two states.
                    TextFields.outlinedField(title, (Function1<Object, Object>) titleChange, fullWidth, false, null,
                            Composables.TITLE_LABEL, Composables.TITLE_PLACEHOLDER,
                            Lambdas.remembered(-27493755, new ErrorSupport(errorState, titleState, (byte) 1), composer),
                            hasError, null, null, null, true, 0, 0, titleShape, null, composer, 14156208, 12583296, 6147896);
                    MutableValue bodyState = this.bodyState;
                    String body = (String) bodyState.getValue();
                    RoundedShape bodyShape = ((ShapeSet) composer.currentValue(shapeKey)).fieldShape;
                    // The body handler is created once and holds only the body state.
                    Object bodyChange = composer.rememberedValue();
                    if (bodyChange == empty) {
                        bodyChange = new TextChange(bodyState, (byte) 3);
                        composer.updateRememberedValue(bodyChange);
                    }
                    // Body field: unlike the title, its error flag is always false and it passes 5
                    // and 3 where the title passes true, 0 and 0.
                    TextFields.outlinedField(body, (Function1<Object, Object>) bodyChange, fullWidth, false, null,
                            Composables.BODY_LABEL, Composables.BODY_PLACEHOLDER,
                            Lambdas.remembered(-753091730, new StateContent(bodyState, (byte) 7), composer),
                            false, null, null, null, false, 5, 3, bodyShape, null, composer, 14156208, 905970048, 5500728);
                    MutableValue panelOpen;
                    MutableValue panelState;
                    // The options header card receives active together with the panel-open and
                    // panel state; the assignments capture both for later use.
                    Cards.card(null, ((ShapeSet) composer.currentValue(shapeKey)).fieldShape,
                            ((ColorSet) composer.currentValue(colorKey)).dividerColor, 0L, 0.0F, 0.0F, null,
                            Lambdas.remembered(-511600111,
                                    new OptionsHeader(active, panelOpen = this.panelOpen, panelState = this.panelState), composer),
                            composer, 12582912, 121);
                    MutableValue currentNote;
                    StateHolder direction;
                    MutableValue secondOption;
                    MutableValue lastOption;
                    MutableValue panelStateCopy;
                    // The options body appears only while panelOpen holds true, and it receives
                    // the note, direction, option and holder state that saving also uses.
                    Composables.animatedVisibility((Boolean) panelOpen.getValue(), null, null, null, null,
                            Lambdas.remembered(1159795956,
                                    new OptionsBody(active, currentNote = this.currentNote, panelStateCopy = panelState,
                                            direction = this.direction, this.firstOption, secondOption = this.secondOption,
                                            thirdOption, firstHolder, secondHolder, lastOption = this.fourthOption),
                                    composer),
                            composer, 1572870, 30);
                    // Third node: the button row, padded 6 at the top with 10 spacing between
                    // buttons.
                    UiModifier contentModifier4 = Paddings.paddingEdges(fullWidth, 0.0F, 6.0F, 0.0F, 0.0F, 13);
                    RowPolicy rowMeasurePolicy2 = RowLayout.measurePolicy(
                            new SpacedArrangement(10.0F, new SpacingAlignment((byte) 0)), Alignments.VERTICAL_TOP, composer, 6);
                    int compositeKeyHash3 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap compositionLocalMap3 = composer.currentLocals();
                    UiModifier contentModifier5 = Composables.materialize(composer, contentModifier4);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    Updates.set(rowMeasurePolicy2, setPolicy, composer);
                    Updates.set(compositionLocalMap3, setLocals, composer);
                    UpdateHelper.setHash(compositeKeyHash3, composer, setHash, composer, applyHash);
                    Updates.set(contentModifier5, setModifier, composer);
                    RoundedShape cancelShape = Shapes.pill();
                    PaddingSpec cancelPadding = Paddings.paddingValues(14.0F, 1);
                    float cancelWeight = 1.0F;
                    // The weight is checked to be positive before its modifier is built. The
                    // cancel weight of 1.0 passes, and the modifier keeps it at or below
                    // Float.MAX_VALUE.
                    if (!(1.0F > 0.0)) {
                        Checks.throwIllegalArgument("invalid weight; must be greater than zero");
                    }
                    float maxWeight = Float.MAX_VALUE;
                    // Cancel runs the same onClose action as the close icon.
                    Widgets.outlinedButton(onClose,
                            new WeightModifier(1.0F > Float.MAX_VALUE ? Float.MAX_VALUE : cancelWeight, true), enabled,
                            cancelShape, null, null, cancelPadding, Composables.CANCEL_CONTENT, composer, 817889280, 368);
                    RoundedShape saveShape = Shapes.pill();
                    PaddingSpec savePadding = Paddings.paddingValues(14.0F, 1);
                    if (!(1.4F > 0.0)) {
                        Checks.throwIllegalArgument("invalid weight; must be greater than zero");
                    }
                    // Save gets weight 1.4 against cancel's 1.0, with the same positivity check
                    // and the same Float.MAX_VALUE cap.
                    WeightModifier saveWeight = new WeightModifier(maxWeight = !(1.4F > Float.MAX_VALUE) ? 1.4F : maxWeight, true);
                    // The save handler is rebuilt when resultHandler changes or the slot is empty;
                    // otherwise the first instance, with the state it captured, is reused.
                    boolean handlerChanged = composer.changed(resultHandler);
                    Object saveAction = composer.rememberedValue();
                    if (handlerChanged || saveAction == empty) {
                        saveAction = new SaveAction(resultHandler, titleState, bodyState, panelOpen, currentNote, direction,
                                secondOption, firstHolder, secondHolder, errorState, panelStateCopy, lastOption);
                        composer.updateRememberedValue(saveAction);
                    }
                    // The label content depends on note, so new and existing notes can label the
                    // button differently.
                    Widgets.filledButton((Action) saveAction, saveWeight, enabled, saveShape, null, null, null, savePadding,
                            Lambdas.remembered(1290082593, new SaveLabel(note, (byte) 8), composer),
                            composer, 817889280, 368);
                    // Closes the button row and then the editor column, matching the two startNode
                    // calls still open.
                    composer.end(true);
                    composer.end(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}

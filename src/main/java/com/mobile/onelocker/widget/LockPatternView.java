/*
 * Draws and reads an unlock pattern on a 3 by 3 grid. onTouchEvent sends each action to a handler.
 * The handlers map points to cells through getHit and detectAndAddHit, filling the pattern list
 * and selected flags together. onDraw reads that state to draw the joined path, a trailing line to
 * the finger and the rings and dots, coloured by displayMode, which setCheckResult sets from
 * outside. initialize must run before the first draw because it creates the paints. The pattern
 * and mode survive recreation as a SavedState holding a digit string and an ordinal.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 3x3 grid of dots the user joins with one stroke. Cells are numbered row by row, 0 at the top
 * left to 8 at the bottom right. The listener hears onPatternStart when the stroke reaches its first
 * cell, onPatternCleared when a touch clears the pattern without reaching a cell, and onPatternDetected with
 * the list of cell numbers when the finger lifts. Input follows the view's enabled state.
 */
public class LockPatternView extends View {
    private static final int SIZE = 3;
    /**
     * A touch counts as a hit within this share of a cell's width and height around its centre.
     */
    private static final float HIT_FACTOR = 0.6f;
    /**
     * Colours are ARGB: idle rings use white at partial alpha, selected parts are opaque.
     */
    private static final int COLOR_IDLE = 0x66FFFFFF;
    private static final int COLOR_CORRECT = 0xFFFFFFFF;
    private static final int COLOR_WRONG = 0xFFFF5252;

    private OnPatternListener patternListener;

    /**
     * Cells in the order they were joined, each at most once; addCell and clearPattern keep it in
     * step with selected.
     */
    private final ArrayList<Integer> pattern = new ArrayList<Integer>(SIZE * SIZE);
    /**
     * selected[i] is true exactly when cell i is in pattern, giving a constant-time check against
     * repeats.
     */
    private final boolean[] selected = new boolean[SIZE * SIZE];
    private CheckResult displayMode = CheckResult.Correct;
    /**
     * True from the first cell until the finger lifts or the stroke is cancelled; while true,
     * onDraw extends the path to the finger.
     */
    private boolean patternInProgress = false;
    /**
     * Last finger position in view coordinates; -1 before any touch.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    /**
     * Size of one cell, set in onSizeChanged from the view size minus padding; zero until the
     * first layout.
     */
    private float squareWidth;
    private float squareHeight;

    private Paint ringPaint;
    private Paint dotPaint;
    private Paint pathPaint;
    /**
     * Reused and rewound on every draw, so onDraw allocates no path.
     */
    private final Path path = new Path();

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnPatternListener(OnPatternListener listener) {
        this.patternListener = listener;
    }

    /**
     * Prepares the paints and starts with an empty pattern. Must run before the view is drawn.
     */
    public final void initialize() {
        // Stroke widths are in dp, 2 for rings and 4 for the path, e.g. 4 and 8 px at density 2.
        final float density = getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        // This also invalidates, so the view is redrawn empty after initializing.
        clearPattern();
    }

    /**
     * Empties the pattern and goes back to the Correct colours.
     */
    public final void clearPattern() {
        pattern.clear();
        Arrays.fill(selected, false);
        displayMode = CheckResult.Correct;
        patternInProgress = false;
        invalidate();
    }

    /**
     * Colours the drawn pattern by the result of its check: Wrong is drawn red.
     */
    public final void setCheckResult(CheckResult result) {
        displayMode = result;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec's size for EXACTLY and AT_MOST and the suggested minimum
        // for UNSPECIFIED.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Square, so the cells are square.
        final int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 720 px side with 30 px padding on each side gives cells of (720 - 60) / 3 =
        // 220 px.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here while disabled also means the view gets none of the rest of the
        // gesture.
        if (!isEnabled()) {
            return false;
        }
        // Masking drops the pointer index, so secondary-pointer actions reach default and are
        // ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            handleActionDown(event);
            return true;
        case MotionEvent.ACTION_MOVE:
            handleActionMove(event);
            return true;
        case MotionEvent.ACTION_UP:
            handleActionUp();
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancel mid-stroke clears without reporting a pattern; a cancel after the lift
            // leaves the finished pattern shown.
            if (patternInProgress) {
                clearPattern();
                notifyCleared();
            }
            return true;
        default:
            return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        // Every new touch discards the previous pattern and its result colour.
        clearPattern();
        final float x = event.getX();
        final float y = event.getY();
        if (detectAndAddHit(x, y) != -1) {
            patternInProgress = true;
            notifyStarted();
        } else {
            // A down off every cell reports cleared at once; the stroke can still start on a later
            // move.
            notifyCleared();
        }
        inProgressX = x;
        inProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        // Historical points are checked too, so a fast stroke does not skip a cell.
        final int historySize = event.getHistorySize();
        // The loop runs historySize + 1 times, the last pass using the event's current position.
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            final float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            final int before = pattern.size();
            // before == 0 means this hit is the pattern's first cell, so there is no last cell and
            // no jumped-over cell to add.
            if (detectAndAddHit(x, y) != -1 && before == 0) {
                // The stroke started off the grid and has just reached its first cell.
                patternInProgress = true;
                notifyStarted();
            }
            inProgressX = x;
            inProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        if (!pattern.isEmpty()) {
            // The trailing line stops here; the pattern stays drawn until the next touch or
            // clearPattern.
            patternInProgress = false;
            if (patternListener != null) {
                // The listener gets its own copy, so later changes to the view's list do not reach
                // it.
                patternListener.onPatternDetected(new ArrayList<Integer>(pattern));
            }
            invalidate();
        }
    }

    private void notifyStarted() {
        // From its first cell on the stroke is the pattern's: the sliding unlock panel around the
        // view must not take a sideways stroke for a drag of the panel.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (patternListener != null) {
            patternListener.onPatternStart();
        }
    }

    private void notifyCleared() {
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    /**
     * Adds the cell under (x, y) if it is not taken yet. A cell lying exactly between the last
     * cell and the new one (same row, column or diagonal) is added first when the stroke jumped
     * over it. Returns the new cell, or -1.
     */
    private int detectAndAddHit(float x, float y) {
        final int row = getHit(y, getPaddingTop(), squareHeight);
        final int column = getHit(x, getPaddingLeft(), squareWidth);
        if (row < 0 || column < 0) {
            return -1;
        }
        final int cell = row * SIZE + column;
        // Coming back to a joined cell adds nothing and returns -1, as a miss does.
        if (selected[cell]) {
            return -1;
        }
        if (!pattern.isEmpty()) {
            final int last = pattern.get(pattern.size() - 1);
            final int dRow = row - last / SIZE;
            final int dColumn = column - last % SIZE;
            final int absRow = Math.abs(dRow);
            final int absColumn = Math.abs(dColumn);
            // This matches cells two apart along a row, column or diagonal. From 0 (row 0, column
            // 0) to 8 (row 2, column 2), dRow and dColumn are 2, so middle is (0 + 1) * 3 + 0 + 1
            // = 4. A move from 0 to 7 (dRow 2, dColumn 1) has no middle cell and adds nothing
            // extra.
            if ((absRow == 2 && absColumn != 1) || (absColumn == 2 && absRow != 1)) {
                final int middle = (last / SIZE + dRow / 2) * SIZE + last % SIZE + dColumn / 2;
                // An already joined middle is passed over, so the stroke may cross it again
                // without adding it twice.
                if (!selected[middle]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        return cell;
    }

    private void addCell(int cell) {
        selected[cell] = true;
        pattern.add(cell);
    }

    /**
     * @return the row or column whose hit band holds the coordinate, or -1; each band is the middle
     * part of its square, the squares following one another from start
     */
    private static int getHit(float coordinate, float start, float square) {
        // Example with square 220 and start 30: hitSize is 132 and offset is 30 + 44 = 74, so band
        // 0 covers 74 to 206 and band 1 covers 294 to 426. A point at 250 falls between bands and
        // returns -1.
        final float hitSize = square * HIT_FACTOR;
        final float offset = start + (square - hitSize) / 2f;
        for (int i = 0; i < SIZE; i++) {
            final float hitStart = offset + square * i;
            if (coordinate >= hitStart && coordinate <= hitStart + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private float getCenterX(int cell) {
        // Example: cell 5 sits in column 2, so with square 220 and left padding 30 its centre x is
        // 30 + 440 + 110 = 580.
        return getPaddingLeft() + (cell % SIZE) * squareWidth + squareWidth / 2f;
    }

    private float getCenterY(int cell) {
        return getPaddingTop() + (cell / SIZE) * squareHeight + squareHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int activeColor = displayMode == CheckResult.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // The ring radius is 30% of the smaller cell side, e.g. 66 px for 220 px cells, and a
        // selected cell's dot is 35% of that.
        final float radius = Math.min(squareWidth, squareHeight) * 0.3f;

        if (!pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                final int cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(getCenterX(cell), getCenterY(cell));
                } else {
                    path.lineTo(getCenterX(cell), getCenterY(cell));
                }
            }
            // While drawing, the line follows the finger.
            if (patternInProgress) {
                path.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(activeColor);
            canvas.drawPath(path, pathPaint);
        }

        // Rings are drawn after the path, so they sit on top of it.
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            final float cx = getCenterX(cell);
            final float cy = getCenterY(cell);
            if (selected[cell]) {
                ringPaint.setColor(activeColor);
                dotPaint.setColor(activeColor);
                canvas.drawCircle(cx, cy, radius * 0.35f, dotPaint);
            } else {
                ringPaint.setColor(COLOR_IDLE);
            }
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Cells 0 to 8 are single digits, so each cell takes one character; pattern 0, 4, 8 saves
        // as 048.
        final StringBuilder cells = new StringBuilder(pattern.size());
        for (int cell : pattern) {
            cells.append(cell);
        }
        // The mode travels as its ordinal, so the order of the CheckResult constants must match
        // between saving and restoring.
        return new SavedState(super.onSaveInstanceState(), cells.toString(), displayMode.ordinal());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // clearPattern also resets displayMode and patternInProgress, so a restored pattern shows
        // as finished, with no trailing line.
        clearPattern();
        for (int i = 0; i < savedState.pattern.length(); i++) {
            // Each digit character minus '0' gives back its cell number.
            addCell(savedState.pattern.charAt(i) - '0');
        }
        displayMode = CheckResult.values()[savedState.displayMode];
        invalidate();
    }

    /**
     * The drawn cells as a string of digits and the display mode's ordinal.
     */
    static class SavedState extends View.BaseSavedState {
        /**
         * The Parcelable framework looks up the static field named CREATOR to rebuild this state.
         */
        public static final Parcelable.Creator CREATOR = new LockPatternSavedStateCreator();

        final String pattern;
        final int displayMode;

        SavedState(Parcelable superState, String pattern, int displayMode) {
            super(superState);
            this.pattern = pattern;
            this.displayMode = displayMode;
        }

        /**
         * Reads in the order writeToParcel writes: the super state, then the pattern string, then
         * the mode.
         */
        SavedState(Parcel in) {
            super(in);
            this.pattern = in.readString();
            this.displayMode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pattern);
            dest.writeInt(displayMode);
        }
    }
}

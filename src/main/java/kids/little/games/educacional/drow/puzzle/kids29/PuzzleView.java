/*
 * Draws a grid of puzzle tiles and lets the player drag one tile onto another to swap them. The
 * tiles array never changes; the positions list says which bitmap each grid slot shows, and a swap
 * only exchanges two of its entries. onSizeChanged must run before drawing or touch handling,
 * because it lays out tileRects for the grid size given by PuzzleGameActivity.difficulty. Touch
 * events set selectedTile and touchPoint and then invalidate, so onDraw repaints the grid plus the
 * dragged tile under the finger, and each completed swap is reported to the game through doMove.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PuzzleView extends View {
	private static final String TAG = "PuzzleView";	
	private final PuzzleGameActivity game;	
	/**
	 * Grid slot picked on ACTION_DOWN, or -1 when the touch hit no tile.
	 */
	private int selectedTile = -1;
	private int width;
	private int height;
	
	/**
	 * Outer margins in pixels; onSizeChanged widens them to absorb the pixels left over after
	 * splitting the view into equal tiles.
	 */
	private int WIDTH_SPACING = 4;
	private int HEIGHT_SPACING = 14;
	/**
	 * Gap in pixels between neighbouring tiles, in both directions.
	 */
	private final int LINE_SPACING = 3;
	private static Paint   backgroundPaint;
	
	private static final int ID = 42;
	private Bitmap[] tiles;
	private static Rect[] tileRects;
	private static Rect movingRect;
	private static final String VIEW_STATE = "viewState";
	/**
	 * positions.get(slot) is the index into tiles of the bitmap drawn at that slot.
	 */
	private ArrayList<Integer> positions;
	private boolean blockPaint = false;
	/**
	 * Last finger position while dragging; an x of -1 means no drag is drawn.
	 */
	private static Point touchPoint;
	private static Point paintPoint;
	private static Rect paintRect;

	public PuzzleView(Context context, Bitmap[] tiles, ArrayList<Integer> positions) {		
		super(context);				
		// The context must be a PuzzleGameActivity, or this cast throws ClassCastException.
		this.game = (PuzzleGameActivity)context;		
		this.tiles = tiles;
		this.positions = positions;
		setFocusable(true);
		setFocusableInTouchMode(true);
		// A view needs an id for the framework to save and restore its state through the two
		// methods below.
		setId(ID);
		
		paintRect = new Rect();
		movingRect = new Rect();
		tileRects = new Rect[tiles.length];
		for (int i=0; i<tiles.length; i++) {
			tileRects[i] = new Rect();
		}		
		backgroundPaint = new Paint();		
		touchPoint = new Point();
		touchPoint.x = -1;
		touchPoint.y = -1;
		paintPoint = new Point();
		paintPoint.x = -1;
		paintPoint.y = -1;
	}
		
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {			
	    // Calcule a largura e altura do quadro
	    int totalSpacing = (2*WIDTH_SPACING) + ((PuzzleGameActivity.difficulty - 1) * LINE_SPACING);	  
		width = (w - totalSpacing) / PuzzleGameActivity.difficulty;	
		int diff = (w - ((width * PuzzleGameActivity.difficulty) + totalSpacing));
		if (diff>0)
			WIDTH_SPACING += diff/2;
		
		// Same centering as for the width, using the top and bottom margins.
		totalSpacing = (2*HEIGHT_SPACING) + ((PuzzleGameActivity.difficulty - 1) * LINE_SPACING);	  		
		height = (h - totalSpacing) / PuzzleGameActivity.difficulty;
		diff = (h - ((height * PuzzleGameActivity.difficulty) + totalSpacing));
		if (diff>0)
			HEIGHT_SPACING += diff/2;
	    		
	    // Definir a posição e tamanho de cada tile
	    for(int i=0; i < tiles.length; ++i) 
	    {	    	
	      // Slots are numbered row by row. With difficulty 3, slot 4 is row 1, column 1, and in
	      // the example above its left edge is 156+5+3=164.
	      int row    = i / PuzzleGameActivity.difficulty;
	      int column = i % PuzzleGameActivity.difficulty;
		      
	      int left   = (width * column) + WIDTH_SPACING;
	           left += LINE_SPACING * column;
	      int top    = (height * row) + HEIGHT_SPACING;
	          top += LINE_SPACING * row;
	      int right  = left + width;
	      int bottom = top + height;
	        
	      paintRect.set(left, top, right, bottom);
	      tileRects[i].set(paintRect);
	    }
	   
	    Log.d(TAG, "onSizeChanged: width " + width + ", height " + height);
	    super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		Log.d(TAG, "onSaveInstanceState");
		// Wraps the parent state in a Bundle under VIEW_STATE; onRestoreInstanceState expects
		// exactly this shape and casts it back.
		Bundle bundle = new Bundle();
		bundle.putParcelable(VIEW_STATE, p);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d(TAG, "onRestoreInstanceState");
		Bundle bundle = (Bundle) state;
		Parcelable p = bundle.getParcelable(VIEW_STATE);
		super.onRestoreInstanceState(p);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.puzzle_background));
		// While blocked, only the background is painted and the tiles are hidden.
		if (blockPaint) return;
		
		for (int i=0; i<tiles.length; i++) {
			Bitmap b = tiles[positions.get(i)];
			canvas.drawBitmap(b, null, tileRects[i], backgroundPaint);
		}
		// With no drag in progress, the grid alone is drawn.
		if (touchPoint.x == -1) return;
				
        // Centers the dragged copy on the finger; the checks below then clamp it inside the
        // margins so it stays within the view.
        paintPoint.x = touchPoint.x - width/2;
        paintPoint.y = touchPoint.y - height/2;
        if (touchPoint.x + width >  this.getWidth()) {
        	Log.d("msg","1");
        	paintPoint.x = this.getWidth() - width - WIDTH_SPACING;        	
        }
        if (touchPoint.y + height > this.getHeight()){
        	Log.d("msg","2");
        	paintPoint.y = this.getHeight() - height - HEIGHT_SPACING;
        }
        if (paintPoint.x < WIDTH_SPACING){
        	Log.d("msg","3");
        	paintPoint.x = WIDTH_SPACING;
        }
        if (paintPoint.y < HEIGHT_SPACING){
        	Log.d("msg","4");
        	paintPoint.y = HEIGHT_SPACING;
        }

        
        movingRect.top = paintPoint.y;
        movingRect.left = paintPoint.x;
        movingRect.bottom = paintPoint.y + height;
        movingRect.right = paintPoint.x + width;
        
		
        // The moving copy is drawn last so it sits above the grid; its source slot still shows the
        // same bitmap underneath.
        if (selectedTile != -1) {
			Bitmap b = tiles[positions.get(selectedTile)];
			canvas.drawBitmap(b, null, movingRect , backgroundPaint);		
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {  
		// Once the puzzle is won or not in play, touches are consumed but ignored.
		if(game.winner || game.playing == false)
			return true;

		int selected = -1;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {			
			int posX = (int)event.getX();
			int posY = (int)event.getY();
			selectedTile = getSelectedTile(posX, posY);			
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//soltar bloco, posicionar em cima
			touchPoint.x = -1;
			touchPoint.y = -1;
			invalidate();
			int posX = (int)event.getX();
			int posY = (int)event.getY();
			selected = getSelectedTile(posX, posY);
			
			if (selectedTile != -1) {				
				// A drop outside every tile, or back on the same slot, swaps nothing and reports
				// no move.
				if (selected != -1 && selectedTile != selected) {
					// Only the two positions entries change; the bitmaps and rectangles stay where
					// they are.
					int texture = positions.get(selectedTile);
					positions.set(selectedTile, positions.get(selected));
					positions.set(selected,  texture);
				
			        // Redesenha os dois quadrados que foram trocados apenas
				
					invalidate(tileRects[selected]);
					invalidate(tileRects[selectedTile]);				
					selectedTile = -1;
					// doMove is called once for each successful swap.
					game.doMove();
				}
			}			
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			synchronized(touchPoint)
			{
	            touchPoint.x = (int)event.getX();
	            touchPoint.y = (int)event.getY();
	        }
			// Redraws only while a tile is being carried.
			if (selectedTile != -1)
				invalidate();
		}
		
	// Returning true for every action keeps the rest of the gesture's MOVE and UP events coming to
	// this view.
	return true;
	}
	
	private int getSelectedTile(int posX, int posY){		
		if (posX < WIDTH_SPACING && posX > getWidth() - WIDTH_SPACING)
			return -1;
		if (posY < HEIGHT_SPACING && posY > getHeight() - HEIGHT_SPACING)
			return -1;
			
		// Scans the slot rectangles in order; a point in a gap between tiles or outside the grid
		// returns -1.
		for (int i=0; i<tiles.length; i++){
			if (tileRects[i].contains(posX, posY)){					
				return i;
			}
		}
		return -1;		
	}
	
	/**
	 * Nothing in this class clears the flag, so from then on the view shows only the background.
	 */
	public void blockPaint() {
		this.blockPaint = true;		
	}
}

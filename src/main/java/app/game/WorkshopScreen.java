/*
 * Lets the player customise a board design and unlock paid options for it. The constructor loads
 * the design stored in slot 1 and builds the option lists once. onContinue rebuilds the whole
 * stage on each resume or resize: a background, a header with the coin bar, the piece preview with
 * invisible selector buttons over its start, goal and slot areas, and Play and random buttons. A
 * selector click calls showItemChoices, which lays a bottom overlay over the stage. Picking an
 * item there goes through onItemChosen and applyItemValue, which edit workshopData in place and
 * call saveWorkshop.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.ArrayList;

import app.ui.ButtonStyles;
import app.ui.ButtonStyles.ButtonStyle;
import app.ui.ButtonUtils;
import app.ui.ChoiceDialog;
import app.ui.ColorIds;
import app.ui.ColorUtils;
import app.ui.LabelUtils;
import app.ui.ScreenMetrics;
import app.util.NumberFormat;

public class WorkshopScreen extends BaseScreen 
{
	/**
	 * Built in buildMainPanel and rebuilt on every onContinue; updateCoins needs it to be
	 * non-null, so coins can only be refreshed after the first layout.
	 */
	CoinBar headerPanel=null;
	
	/** Root layout table */
	Table mainTable;
	
	/** Button at the top-left: random design */
	TextButton diceButton;


	/**
	 * Set by onContinue and cleared by render, so the dice icon is applied on the first frame
	 * drawn after each rebuild, once the button exists on the new stage.
	 */
	boolean diceRefreshPending = false;
		
	/* ---- Selector state -------------------------------------- */
	/** Piece set selected for editing: 999=start, 0=goal, 1 and up=slot
	 * */
	int selectedSet = -1;

	/** Option selected: 1=shape, 2=colour, 3=bearing, 4=hair. */
	int selectedOption = -1;


	/** Overlay panel shown at the bottom of the screen */
	Table overlayTable = null;

	/* ---- Options ---------------------------------------------- */

	/** One selectable item inside an option panel */
	private class OptionItem 
	{
		/** Option key: a number or a texture name */
		String key;
		/** Drawable shown in the grid cell */
		Drawable icon;

		/**
		 * Keys are stored as strings for every kind, so numeric options (shape, colour id) are
		 * later read back with Integer.parseInt in applyItemValue.
		 */
		OptionItem(int i, TextureRegion region){
			key=""+i;
			icon=new TextureRegionDrawable(region);
		}
		
		/**
		 * The Texture is created from the pixmap here, before the caller disposes the pixmap, so
		 * that order must be kept.
		 */
		OptionItem(int i, Pixmap pixmap){
			key=""+i;
			icon=new SpriteDrawable(new Sprite(new Texture(pixmap)));
		}
		
		OptionItem(String i, Texture t){
			key=i;
			icon=new TextureRegionDrawable(new TextureRegion(t));
		}
	}

	/** Options for title graphic */
	private ArrayList<OptionItem> titleOptions;
	/** Options for page graphic (p01 to p10) */
	private ArrayList<OptionItem> pageOptions;
	/** Options for solid colours */
	private ArrayList<OptionItem> colorOptions;
	/** Options for bearing textures */
	private ArrayList<OptionItem> bearingOptions;
	/** Options for hair textures */
	private ArrayList<OptionItem> hairOptions;

	/** Currently loaded workshop data */
	Design workshopData;

	/**
	 * Created in the constructor.
	 */
	FPSLogger fpsLogger;

	/**
	 * Option lists and the lock icon are loaded here, not in onContinue, so the many layout
	 * rebuilds reuse the same drawables.
	 */
	public WorkshopScreen(MainGame game,int sourceScreenId) {

		super(game,MainGame.SCREEN_SHOP,sourceScreenId);


		Gdx.input.setInputProcessor(stage);
		
		fpsLogger=new FPSLogger();
		
		// The design is loaded from slot 1; pause and onPlayClicked write it back.
		workshopData=getContext().getSettings().loadSlotDesign(1);
		
		loadOptionLists();
		lockRegion = getContext().getWorld().uiAtlas.findRegion("icolock");
	}
	
	
	/**
	 * Assigned in the constructor and shared by every lock strip in the option grid.
	 */
	TextureRegion lockRegion;

	// ----------------------------------------------------------------
	// onContinue
	// ----------------------------------------------------------------
	@Override
	public void onContinue(){

		// A fresh stage is created on each call, so any overlay from before is dropped along with
		// it rather than being carried over.
		createStage();

		Stack stack=new Stack();

		stack.add(buildBackground());

		mainTable=buildMainPanel();

		stack.add(mainTable);

		stage.addActor(stack);

		Gdx.input.setInputProcessor(stage);

		addBackKeyListener(stage);
		
		diceRefreshPending = true;
	}

	@Override
	public void pause(){

		super.pause();
		// The design is written back to slot 1 whenever the screen pauses, so edits survive
		// without pressing Play.
		getContext().getSettings().saveSlot(workshopData,1);

	}

	@Override
	public void render(float dt){

		// The clear colour only shows where the background image does not cover the stage.
		ScreenUtils.clear(0.16f,0.38f,0.69f,1);
		
		float delta=Gdx.graphics.getDeltaTime();


		
		stage.act(delta);
		stage.draw();
		
		
		// Toasts are advanced after the stage draw, using the frame delta again.
		if (toast != null)
			toast.update(Gdx.graphics.getDeltaTime());
		
		if (diceRefreshPending) {
			diceRefreshPending = false;
			updateDiceButton();
		}

	}

	@Override
	public void resize(int width, int height){
		super.resize(width,height);
		// A resize rebuilds the layout from scratch, since every position in buildMainPanel is
		// derived from the stage size.
		onContinue();
	}

	@Override
	public void resume(){
        super.resume();
        onContinue();
	}

	// ----------------------------------------------------------------
	// UI build
	// ----------------------------------------------------------------

	/**
	 * Builds the complete main layout: header + pieces panel + buttons.
	 */
	private Table buildMainPanel(){

		// Positions below are in stage units; h excludes the top bar, so the header and buttons
		// are placed against the reduced height.
		GameContext ctx=getContext();
		Level world=ctx.getWorld();

		float w=stage.getWidth();

		float h=stage.getHeight()-ScreenMetrics.topBarHeight();

		Rectangle headerRect;

		// The header band is the top 7% in portrait and the top 10% in landscape.
		if (w<h)
			headerRect=regionRect(0,1,0.93f,1);
		else
			headerRect=regionRect(0,1,0.90f,1);

		Table table=new Table();


		headerPanel=new CoinBar(this,false);

		headerPanel.build(ctx,table,headerRect,ctx.localize("workshop_title"));

		// -- Workshop pieces panel -----------------------------
			Texture pt=game.loadSlotTexture(workshopData,1);


			// In portrait, e.g. w=720 and h=1200, pieceSize is 727.2 and the centre is (360, 708);
			// landscape shrinks it to 75% and raises the centre to 0.6h.
			float pieceSize=Math.min(w*1.01f,h*1.01f);

			float pieceCenterX=w*0.5f;
			float pieceCenterY=h*0.59f;

			// The shadow is shifted down and left by 2.5% of the piece size, about 18 units in the
			// portrait example.
			float shadowSpread=pieceSize*0.10f;
			float shadowOffsetX=shadowSpread*0.25f;
			float shadowOffsetY=shadowSpread*0.25f;

			
			if(w>=h){
				pieceSize=pieceSize*0.75f;
				pieceCenterY=h*0.6f;
			}
			
			Actor shadow=new Image(ctx.getWorld().piecesAtlas.findRegion(workshopData.shadowRegionName()));
			shadow.setSize(pieceSize*1.005f,pieceSize*1.005f);
			shadow.setOrigin(shadow.getWidth()/2,shadow.getHeight()/2);
			shadow.setPosition(pieceCenterX-shadowOffsetX-shadow.getWidth()/2,pieceCenterY-shadowOffsetY-shadow.getHeight()/2);
			shadow.setColor(SpinWheel.shadowColor);
			table.addActor(shadow);

			// With no slot texture, a fixed atlas region is shown in its place with the same size
			// and centre.
			if (pt!=null){

				final Actor a=new Image(pt);
				a.setSize(pieceSize,pieceSize);
				a.setOrigin(a.getWidth()/2,a.getHeight()/2);
				a.setPosition(pieceCenterX-a.getWidth()/2,pieceCenterY-a.getHeight()/2);

				table.addActor(a);

			}
			else{

				final Actor a=new Image(ctx.getWorld().piecesAtlas.findRegion("t01b"));
				a.setSize(pieceSize,pieceSize);
				a.setOrigin(a.getWidth()/2,a.getHeight()/2);
				a.setPosition(pieceCenterX-a.getWidth()/2,pieceCenterY-a.getHeight()/2);

				table.addActor(a);

			}

			// A 1x1 clear pixmap makes a transparent button background, so each selector shows
			// only its sprite; the pixmap can be disposed once the texture exists.
			Pixmap trp = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			trp.setColor(Color.CLEAR);
			trp.fill();

		
			SpriteDrawable selbutbg=new SpriteDrawable(new Sprite(new Texture(trp)));
			trp.dispose();
			
			// The start selector covers 93% of the piece and is centred on it; a click opens set
			// 999.
			float rs=pieceSize*0.93f;
			
			{
				Sprite s=new Sprite(world.piecesAtlas.findRegion("selbody01"));
				s.setSize(rs,rs);
				
				Actor b=new ImageButton(selbutbg,new SpriteDrawable(s));
				b.setSize(rs,rs);
				b.setPosition(pieceCenterX,pieceCenterY,Align.center);
				b.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event,float x,float y){

						selectCategory(999);

					}});
				
				table.addActor(b);
			}
			
			// The loop runs once more than there are slots: index 0 becomes the goal selector and
			// 1 to n the slots, matching the set numbers that applyItemValue maps.
			for(int i=0;i<workshopData.slots.length+1;i++){
				
				// Preset positions are fractions of the piece, with posY measured from the top,
				// hence the 1-posY flip into stage y.
				BoardGenerator.Placement pp=BoardGenerator.getPreset(workshopData.start.shape,i);
				
				float px=pieceCenterX-pieceSize/2+pp.posX*pieceSize;
				float py=pieceCenterY-pieceSize/2+(1.0f-pp.posY)*pieceSize;
				float s=pieceSize*pp.scale*0.85f;
				
				Sprite bearing=new Sprite(world.piecesAtlas.findRegion("selbearing01"));
				bearing.setSize(s,s);
				
				Actor sb=new ImageButton(selbutbg,new SpriteDrawable(bearing));
				sb.setSize(s,s); 
				sb.setPosition(px,py,Align.center);
				final int index=i;
				sb.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event,float x,float y){

						selectCategory(index);
					}});
				
				
				table.addActor(sb);
				
			}
			
			// Both top buttons sit 3% of the width in from the sides, just below the header band.
			float padx=w*0.03f;
			
			
			//Play button
			{

				TextButton b=new TextButton(ctx.localize("workshop_but_play"),ctx.getSkin(),"button_big");
				ButtonStyles.applyScale(b,0.75f);
				
				b.setSize(ctx.cellWidth*12,ctx.cellHeight*3);
				b.setPosition(w-b.getWidth()-padx,h-b.getHeight()-padx-headerRect.getHeight());
				b.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event,float x,float y){

						onPlayClicked();

					}});
				ButtonStyles.applyStyle(b,ButtonStyle.STYLE_TRANSPARENT,ctx.getWorld().uiAtlas);
				
				table.addActor(b);
			}
			

			//Random button
			{
				diceButton=new TextButton("",ctx.getSkin(),"button_big");
				ButtonStyles.applyScale(diceButton,0.75f);
				diceButton.setSize(ctx.cellHeight*4,ctx.cellHeight*4);
				diceButton.setPosition(padx,h-diceButton.getHeight()-padx-headerRect.getHeight());
				diceButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event,float x,float y){

						randomizeWorkshop();

					}});
				ButtonStyles.applyStyle(diceButton,ButtonStyle.STYLE_TRANSPARENT,ctx.getWorld().uiAtlas);
				
				
				
				table.addActor(diceButton);
			}
		
		return table;
	}



	// ----------------------------------------------------------------
	// Actions
	// ----------------------------------------------------------------

	private void onPlayClicked(){

		// The design is stored as the current one before returning to the previous screen.
		getContext().getSettings().saveCurrentDesign(workshopData,true);

		goBack();

	}
	
	/**
	 * Handles selector button clicks: opens the options panel for the
	 * chosen piece.
	 */
	private void selectCategory(int c){

		getContext().playSound(5);
		
		// The overlay opens on the option tab used last, or on the first tab if none has been
		// chosen yet.
		showItemChoices(c,(selectedOption==-1?1:selectedOption));

	}

	private void randomizeWorkshop(){
		getContext().playSound(14);
		// A new design replaces the edited one outright; the previous one is not kept.
		workshopData=BoardGenerator.generateRandom(getContext());
		saveWorkshop();
	}

	private void loadOptionLists(){
		
		Level world=getContext().getWorld();


		titleOptions=new ArrayList<>();
		pageOptions=new ArrayList<>();
		colorOptions=new ArrayList<>();
		bearingOptions=new ArrayList<>();
		hairOptions=new ArrayList<>();

		// Only one title graphic is offered, so start-set shape choices have a single entry.
		titleOptions.add(new OptionItem(1,world.piecesAtlas.findRegion(NumberFormat.format("t%02ds",1))));
		
		// Page options get keys 1 to 10, which become the surface shape when chosen.
		for(int i=1;i<=10;i++)
			pageOptions.add(new OptionItem(i,world.piecesAtlas.findRegion(NumberFormat.format("p%02d",i))));
		
		// Each colour becomes a 1x1 texture keyed by its colour id; the pixmap is freed right
		// after the texture is made from it.
		for(int i=0;i<ColorIds.all.length;i++){

			int c=ColorIds.all[i];
			
			Pixmap colBG=new Pixmap(1,1,Pixmap.Format.RGBA8888);
			colBG.setColor(new Color(ColorUtils.colorFor(c)));
			colBG.fill();
			
			colorOptions.add(new OptionItem(c,colBG));
			colBG.dispose();
		}
		
		// Bearing and hair options are keyed by texture name, which applyItemValue stores as a
		// texture paint.
		for(int i=0;i<WordLists.allTextures.length;i++){

			String t=WordLists.allTextures[i];
			
			bearingOptions.add(new OptionItem(t,world.textureCache.loadTexture(t)));
		}
		for(int i=0;i<WordLists.allGlass.length;i++){

			String g=WordLists.allGlass[i];
			
			hairOptions.add(new OptionItem(g,world.textureCache.loadTexture(g)));
		}
		
	}

	/**
	 * Displays the options panel at the bottom of the screen for the
	 * given piece set and option kind.
	 */
	private void showItemChoices(int set,int kind){

		// The selection is recorded before the rebuild, so the tab listeners and selectCategory
		// reuse it.
		selectedSet=set;
		selectedOption=kind;

		// Any previous overlay is removed first, so calling this again for a tab change or after
		// an unlock replaces the panel instead of stacking a second one.
		clearOverlay();

		GameContext ctx=getContext();
		ProgressStore progress=ctx.getProgress();
		Skin skin=ctx.getSkin();
		float upad=ctx.cellPadding/8f;
		float w=stage.getWidth();
		float h=stage.getHeight();
		// The panel takes the bottom 35% of the stage height.
		float panelH=h*0.35f;


		Pixmap trp = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		trp.setColor(new Color(0xffffff40));
		trp.fill();

		Pixmap tdk = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		tdk.setColor(new Color(0x80));
		tdk.fill();
		
		overlayTable=new Table();
		overlayTable.setSize(w,panelH);
		overlayTable.setPosition(0,0);
		overlayTable.setBackground(new SpriteDrawable(new Sprite(new Texture(trp))));
		// One lock strip drawable serves every locked item.
		SpriteDrawable lockBG=new SpriteDrawable(new Sprite(new Texture(tdk)));
		trp.dispose();
		tdk.dispose();
		stage.addActor(overlayTable);

		float styleButtonHeight=ctx.cellHeight*2+upad*2;
		float styleButtonWidth=ctx.cellWidth*6.5f;

		Table topTab=new Table();
		topTab.setSize(stage.getWidth(),styleButtonHeight);
		topTab.setPosition(0,overlayTable.getHeight()-topTab.getHeight()-upad*2);
		
		// The set number picks the atlas icon shown at the left of the tab row.
		Actor swa=new Image(ctx.getWorld().uiAtlas.findRegion("customsel"+set));
		swa.setSize(styleButtonHeight,styleButtonHeight);
		swa.setPosition(upad,upad);
		topTab.addActor(swa);
		
		float posx=upad+styleButtonHeight+upad;
		
		// Tabs 1 to 4 run left to right after the set icon; tab 5 is a square button pinned to the
		// right edge that closes the panel.
		for(int i=1;i<6;i++){
			
			TextButton b=new TextButton(ctx.localize("workshop_option"+i),ctx.getSkin(),"button_big");
			ButtonStyles.applyScale(b,0.75f);
			if(i==5){
				
				b.setSize(styleButtonHeight,styleButtonHeight);
				b.setPosition(stage.getWidth()-styleButtonHeight-upad,upad);
				
			}else{
				b.setSize(styleButtonWidth,styleButtonHeight);
				b.setPosition(posx,upad);
			}
			
			// The tab matching the shown kind is drawn green, the rest transparent.
			ButtonStyles.applyStyle(b,(i==kind?ButtonStyle.STYLE_GREEN:ButtonStyle.STYLE_TRANSPARENT),ctx.getWorld().uiAtlas);
			b.setStyle(LabelUtils.withFont(b,ctx.getWorld().layout.font));
			
			final int option=i;
			b.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event,float x,float y){

					if(option==5)
						clearOverlay();
					else{
						
						showItemChoices(set,option);

						ctx.playSound(13);
					}
				}});
			
			topTab.addActor(b);
			posx+=styleButtonWidth+upad;
		}
		
		overlayTable.addActor(topTab);
		
		Table container=new Table(skin);

		overlayTable.add(container).expand().fill().padTop(styleButtonHeight+upad);
		
		float tabh=topTab.getHeight();

		//============ Grid ==============

		Table grid=new Table(skin);
		ArrayList<OptionItem> items=null;
		int cols;
		
		// Kind 1 shows title graphics for the start set and page graphics for every other set.
		if(kind==1){
			
			if(set==999)
				items=titleOptions;
			else
				items=pageOptions;
			
		}else if(kind==2)
			items=colorOptions;
		else if(kind==3)
			items=bearingOptions;
		else if(kind==4)
			items=hairOptions;
		
		if(kind==2)
			cols=4;
		else if(kind==3)
			cols=3;
		else
			cols=2;
		
		// cols is used as the number of grid rows, so item height is the space below the tabs
		// divided by it; items are square.
		float itemh=(overlayTable.getHeight()-tabh)*0.99f/cols;
		float itemw=itemh;
		
		// rows is the item count per grid row; e.g. 10 page options with cols=2 give rows=5, and
		// row breaks at j=0 and j=5 produce two rows of five, scrolled horizontally.
		int rows=(items.size()+cols-1)/cols;

		for(int j=0;j<items.size();j++){

			if(j%rows==0)
				grid.row().colspan(rows);

			final String key=items.get(j).key;

			Table item=new Table();
			
			item.setSize(itemw,itemh);

			item.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event,float x,float y){
					onItemChosen(set,kind,key);
				}});
			Actor im=new Image(items.get(j).icon);

			float ims=itemw*0.90f;
			im.setSize(ims,ims);
			im.setPosition(itemw*0.05f,itemw*0.05f);
			
			item.addActor(im);
			
			
			// Locked items get a strip with the lock icon and price; it is rebuilt away after a
			// purchase because the panel is redrawn.
			if(!progress.isUnlocked(kind,key)){

				float sh=ctx.cellHeight*1.25f;
				
				Table lt=new Table();
				lt.setSize(itemw-upad*4,sh);
				lt.setPosition(upad*2,upad);
				lt.setBackground(lockBG);
				
				Actor ima=new Image(lockRegion);
				float s=sh*0.90f;
				
				ima.setSize(s,s);
				ima.setPosition(0,0);
				lt.addActor(ima);
				
				Label label=new Label(Wallet.formatCoinsMarked(progress.getValue(kind,key)),ctx.getSkin(),"label_tiny");
				label.setSize(sh,sh);
				label.setPosition(sh+upad,0);
				LabelUtils.centerVertically(label,ima);
				lt.addActor(label);
				
				item.addActor(lt);
			}

			grid.add(item).size(itemw,itemh);

		}

		ScrollPane scroll=new ScrollPane(grid,skin,"scrollpane_transparent");
		// Vertical scrolling is disabled; the grid scrolls sideways only.
		scroll.setScrollingDisabled(false,true);

		container.add(scroll);
		
		
	}

	/**
	 * Called when an option item is tapped.
	 * Locked items attempt a purchase; unlocked items are applied directly.
	 */
	private void onItemChosen(final int set,final int kind,final String key) {

		final GameContext ctx=getContext();
		final ProgressStore progress=ctx.getProgress();

		if (progress.isUnlocked(kind, key)) {
			applyItemValue(set,kind, key);
		} else {

			// The price check here only decides whether the dialog is shown; the coins are
			// actually taken in onConfirm.
			final int price = progress.getValue(kind, key);

			if (price > ctx.getWallet().getCoins()) {
				ctx.playSound(10);
			} else {

				ChoiceDialog dlg = new ChoiceDialog(
					ctx.getSkin(),

					ctx.localize("window_workshop_unlock_title"),
					ctx.getWallet().localizeWithArg("window_workshop_unlock_msg",Wallet.formatCoinsMarked(price)),
					
					ctx.localize("window_workshop_unlock_yes"),
					ctx.localize("window_workshop_unlock_no"),
					
					new ChoiceDialog.OkListener() {
						@Override
						public void onConfirm() {
							// Unlocking and applying happen only when spendCoins returns non-zero;
							// otherwise the confirm does nothing.
							if (ctx.getWallet().spendCoins(price)!=0) {
								updateCoins(ctx.getWallet().getCoins());
								progress.unlock(kind, key);
								applyItemValue(set,kind, key);
								// Redrawing the panel removes the lock strip from the item just
								// bought.
								showItemChoices(set,kind);
								ctx.logEvent(6,ctx.getGameName()+"_ObjectUnlock|"+kind+"."+key);
							}
						}
					}
				);

				dlg.showCentered(stage);
			}
		}
	}

	/**
	 * Applies the chosen value to the selected surface of the current
	 * design and refreshes its texture.
	 */
	private void applyItemValue(int set,int kind, String key) {

		getContext().playSound(7);

		Design.Surface s=null;
		
		// Set numbers map as in buildMainPanel: 999 is the start, 0 the goal, and n from 1 the
		// slot at index n-1; any other number is ignored.
		if(set==999)
			s=workshopData.start;
		else if(set==0)
			s=workshopData.goal;
		else if(set>0 && set-1>=0 && set-1<workshopData.slots.length)
			s=workshopData.slots[set-1];
		else
			return;
		
		if(s==null)
			return;
			
		// A key that fails Integer.parseInt for kinds 1 or 2 is caught here, so saveWorkshop still
		// runs.
		try{

			if (kind==1) {
				s.shape=Integer.parseInt(key);
			} else if (kind==2) {
				s.paint=new Design.Paint(Design.PaintType.SOLID,Integer.parseInt(key));
			} else if (kind==3) {
				s.paint=new Design.Paint(Design.PaintType.TEXTURE,key);
			} else if (kind==4) {
				s.paint=new Design.Paint(Design.PaintType.TEXTURE,key);
			}
			
			
			// Painting a start surface, or setting a shape, keeps the shape. Painting any other
			// surface with shape 3 or more resets it to defaultShape(), so after this it is
			// at most 2.
			if(set!=999 && kind>=2 && s.shape>=3)
				s.shape=defaultShape();
		}
		catch(Exception error){
		}

		// Runs after every change made through this method, including ones where parsing failed.
		saveWorkshop();
			
	}

	/**
	 * Returns the first slot shape of 1 or 2, else the goal's if it is 1 or 2, else 1. Null
	 * design, slots or goal fall through to 1.
	 */
	private int defaultShape() {
		
		if(workshopData==null)
			return 1;
		
		// Null slot entries are skipped; e.g. slot shapes 3, 2, 1 give 2.
		if(workshopData.slots!=null)
			for(int i=0;i<workshopData.slots.length;i++)
				if(workshopData.slots[i]!=null && workshopData.slots[i].shape<=2)
					return workshopData.slots[i].shape;
		
		if(workshopData.goal!=null && workshopData.goal.shape<=2)
			return workshopData.goal.shape;
		
		return 1;
	}
	
	private void clearOverlay(){

		// The reference is kept after removal; a later showItemChoices replaces it.
		if (overlayTable!=null){
			overlayTable.remove();
			
		}

	}
	
	private void updateDiceButton() {
		// Does nothing if the layout has not been built yet.
		TextureRegion region = getContext().getWorld().findRegion("butdice");
		if (diceButton != null)
			ButtonUtils.setIcon(diceButton, region, 0.85f, 0.50f, 0.50f);
	}

	private void saveWorkshop(){
		// Only calls loadSlotTexture for slot 1; it does not rebuild the layout.
		game.loadSlotTexture(workshopData,1);
	}




	private Rectangle regionRect(float x1,float x2,float y1,float y2){
		// Fractions are taken from the stage, e.g. (0,1,0.93,1) for the top 7% band.
		return ScreenMetrics.rectIn(stage,x1,x2,y1,y2);
	}




	// ----------------------------------------------------------------
	// Coins
	// ----------------------------------------------------------------

	public void updateCoins(int total){
		
		// Relies on headerPanel having been built by onContinue.
		headerPanel.refresh(total);

	}

	private Table buildBackground() {
		Table side=new Table();
		
		Image image=new Image();
		image.setDrawable(new TextureRegionDrawable(getContext().getWorld().workshopRegion));
		image.setName("IMA_background");

		/** Landscape: rotate the background so it fills the stage */
		if(stage.getWidth()>stage.getHeight()) {

			image.setRotation(90);
			image.setSize(stage.getHeight(),stage.getWidth());
			image.setPosition(stage.getWidth(),0);
			
		}else {

			image.setSize(stage.getWidth(),stage.getHeight());
			image.setPosition(0,0);
		}

		side.addActor(image);
		
		return side;
	}
}

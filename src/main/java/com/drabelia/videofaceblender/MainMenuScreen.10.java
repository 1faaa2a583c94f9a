package com.drabelia.videofaceblender;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Screen holding the flow-effect mixer: a grid of toggle buttons on the stage, each of which
 * defines or undefines a shader symbol through platformAPI.
 */
public class MainMenuScreen extends InputAdapter implements Screen,ConfigChangeListener
{
	final MainApp mainApp;

	/**
	 * Layout cursor for the mixer grid, shared by addLiquidFxMixer, addLiquidFxButton and
	 * repositionLiquidFxMixer; each new button is placed at buttonX, buttonY and then buttonX
	 * moves right by buttonWidth.
	 */
	float buttonX, buttonY, buttonWidth, buttonHeight;

	private Stage stage;

	AssetManager assetManager;

	PlatformAPI platformAPI;

	Button spriteFxButton;
	Button liquidFxButton;

	/**
	 * Holds pairs: even index is the checkable effect button, the following odd index is its
	 * overlay. Stays null until the mixer is first built.
	 */
	Array<Button> liquidFxButtons;

	Slider effectSlider1;
	Slider effectSlider2;

	Label sliderLabel1;
	Label sliderLabel2;

	/**
	 * Names of the shader controls the two sliders currently drive, set when a mod button with
	 * controls is checked.
	 */
	String effectControlName1;
	String effectControlName2;


	private void InitilaizeButtonClickListeners() {

	}

	/**
	 * Hides rather than removes; the null checks allow calling this before the sliders exist.
	 */
	void removeSliders() {
		if ( sliderLabel1 != null ) sliderLabel1.setVisible(false);
		if ( sliderLabel2 != null ) sliderLabel2.setVisible(false);
		if ( effectSlider1 != null ) effectSlider1.setVisible(false);
		if ( effectSlider2 != null ) effectSlider2.setVisible(false);
	}

	/**
	 * Hides the grid but leaves each effect button's checked state, so symbols already defined
	 * stay defined.
	 */
	void removeLiquidFxMixer(){
		if ( liquidFxButton != null ) liquidFxButton.setChecked(false);
		if ( liquidFxButtons == null ) return;
		for ( int i = 0; i < liquidFxButtons.size; i++) {
			liquidFxButtons.get(i).setVisible(false);
		}
	}

	/**
	 * liquidFxButton must be non-null here. Example with button height 100 and stage height 1000:
	 * y = 1000 - 125 - 500 = 375, and the first grid row starts at 375 + 300 = 675.
	 */
	void repositionLiquidFxMixer() {
		liquidFxButton.setPosition( liquidFxButton.getWidth()/4.0f, stage.getHeight() - (liquidFxButton.getHeight()/4.0f)*5 -  liquidFxButton.getHeight()*5 );
		if ( liquidFxButtons == null ) return;
		buttonX = liquidFxButton.getX() + liquidFxButton.getWidth();
		buttonY = liquidFxButton.getY() + liquidFxButton.getHeight()*3;
		buttonWidth = liquidFxButton.getWidth();
		buttonHeight = liquidFxButton.getHeight();
		// Rows are detected from the buttons' old y values, read before each one is moved.
		float currentLineY = liquidFxButtons.get(0).getY();
		for ( int i = 0; i < liquidFxButtons.size; i += 2) {
			Button button = liquidFxButtons.get(i);
			// A different old y means a new row: restart at the left edge and drop one button
			// height.
			if ( button.getY() != currentLineY ) {
				buttonX = liquidFxButton.getX() + liquidFxButton.getWidth();
				buttonY -= liquidFxButton.getHeight();
				currentLineY = button.getY();
			}
			button.setPosition(buttonX, buttonY);
			// The overlay at i+1 always shares its effect button's position.
			liquidFxButtons.get(i+1).setPosition(buttonX, buttonY);
			buttonX += buttonWidth;
		}
	}

	/**
	 * Shows text that floats up and fades out. Returns null and shows nothing while fontNormal is
	 * not loaded.
	 */
	Label addFloatText( final String displayString, float textX, float fromY, final boolean changeBackgroundHighlight )
	{
		if ( mainApp.fontNormal == null ) return null;
		Label.LabelStyle statusLabelStyle = new Label.LabelStyle(mainApp.fontNormal, new Color( 0xFFFFFFFF) );
		final Label label = new Label(displayString, statusLabelStyle);
		label.setAlignment(Align.left);
		label.layout();
		GlyphLayout glyphLayout = label.getGlyphLayout();
		// Centres the text on textX, then keeps it within 5%..95% of screen width. Example: width
		// 1000, text 200, textX 950 gives 850, clamped to 750. Text wider than 90% of the screen
		// ends up at the left margin, since that clamp runs last.
		float pixelX = textX - glyphLayout.width/2.0f;
		if ( pixelX + glyphLayout.width > Gdx.graphics.getWidth()*0.95f ) {
			pixelX = Gdx.graphics.getWidth()*0.95f - glyphLayout.width;
		}
		if ( pixelX < Gdx.graphics.getWidth()*0.05f ) {
			pixelX = Gdx.graphics.getWidth()*0.05f;
		}
		label.setPosition( pixelX, fromY );
		label.setTouchable(Touchable.disabled);
		// Over 2.5 s the label rises by 8% of screen height (only when changeBackgroundHighlight
		// is true) and fades to transparent, then removes itself from the stage.
		label.addAction(Actions.sequence(
			Actions.parallel(
				Actions.moveTo( pixelX, fromY + ( changeBackgroundHighlight ? ( Gdx.graphics.getHeight() * 0.08f ) : 0.0f), 2.5f ),
				Actions.color( new Color( 0x00000000 ), 2.5f, Interpolation.pow5In )
			),
			Actions.run( new Runnable() {
				@Override
				public void run() {
					label.remove();
				}

			})
			));
		stage.addActor(label);
		return label;
	}

	void addLiquidFxMixer(){
		// Showing the grid always hides the sliders of a mod effect.
		removeSliders();
		// The grid is built only once; later calls just show the existing buttons again.
		if ( liquidFxButtons != null ) {
			for ( int i = 0; i < liquidFxButtons.size; i++) {
				liquidFxButtons.get(i).setVisible(true);
				liquidFxButtons.get(i).invalidate();
			}
			return;
		}
		// Conflict indices are read from liquidFxButtons.size before the call adds its pair, so +2
		// is the next effect button and -2 the previous one. Each group lists every other button
		// in the same row, making a row mutually exclusive. Adding, removing or reordering a call
		// shifts every later index. Forward indices are only used inside listeners, which run
		// after all buttons exist.
		liquidFxButtons = new Array<Button>();
		buttonX = liquidFxButton.getX() + liquidFxButton.getWidth();
		buttonY = liquidFxButton.getY() + liquidFxButton.getHeight()*3;
		buttonWidth = liquidFxButton.getWidth();
		buttonHeight = liquidFxButton.getHeight();

		//Flow Filters Full Zoom, Flow Filters Background Zoom, Flow Filters Bubble Zoom, Flow Filters Dream Zoom, Flow Filters Two Way Zoom, Flow Filters Zoom Out -------------------------------------------------------------
		addLiquidFxButton( "FLOWFULLZOOM", "Flow Full Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowfullzoom.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8, liquidFxButtons.size+10 } );
		addLiquidFxButton( "FLOWBGRZOOM", "Flow Background Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowbackgroundzoom.png", Texture.class ), null, null, new int [] { liquidFxButtons.size-2, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8 } );
		addLiquidFxButton( "FLOWBUBBLEZOOM", "Flow Bubble Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowbubblezoom.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6 } );
		addLiquidFxButton( "FLOWDREAMZOOM", "Flow Dream Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowdreamzoom.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size+2, liquidFxButtons.size+4 } );
		addLiquidFxButton( "FLOWTWOWAYZOOM", "Flow Two Way Zoom", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowtwowayzoom.png", Texture.class ) , null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWZOOMOUT", "Flow Zoom Out", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowzoomout.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size-10 } );

		// 	Flow Filters Horizontal Wide Expander, Flow Filters Horizontal Narrow Expander, Flow Filters Horizontal Compressor, Flow Filters Vertical Expander, Flow Filters Vertical Wild Expander, Flow Filters Vertical Compressor -----------------------------------------------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		// Each later row restarts at the right of spriteFxButton and moves down one button height.
		buttonY -= spriteFxButton.getHeight();
		addLiquidFxButton( "FLOWHORIZONTALWIDEEXPANDER", "Flow Horizontal Wide Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhorizontalwideexpander.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8, liquidFxButtons.size+10 } );
		addLiquidFxButton( "FLOWHORIZONTALNARROWEXPANDER", "Flow Horizontal Narrow Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhorizontalnarrowexpander.png", Texture.class ), null, null, new int[] {  liquidFxButtons.size-2, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6, liquidFxButtons.size+8 } );
		addLiquidFxButton( "FLOWHORIZONTALCOMPRESSOR", "Flow Horizontal Compressor", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhorizontalcompressor.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6 } );
		addLiquidFxButton( "FLOWVERTICALEXPANDER", "Flow Vertical Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowverticalexpander.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size+2, liquidFxButtons.size+4 } );
		addLiquidFxButton( "FLOWVERTICALWILDEXPANDER", "Flow Vertical Wild Expander", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowverticalwildexpander.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWVERTICALCOMPRESSOR", "Flow Vertical Compressor", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowverticalcompressor.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6, liquidFxButtons.size-8, liquidFxButtons.size-10 } );

		// Flow Filters Waves, Flow Filters Busy Waves, Flow Filters Monster Waves, Flow Filters Tiny Ripples ---------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		addLiquidFxButton( "FLOWWAVES", "Flow Waves", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowwaves.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2, liquidFxButtons.size+4, liquidFxButtons.size+6 } );
		addLiquidFxButton( "FLOWBUSYWAVES", "Flow Busy Waves", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowbusywaves.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size+2, liquidFxButtons.size+4 } );
		addLiquidFxButton( "FLOWMONSTERWAVES", "Flow Monster Waves", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowmonsterwaves.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWTINYRIPPLES", "Flow Tiny Ripples", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowtinyripples.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2, liquidFxButtons.size-4, liquidFxButtons.size-6 } );

		// Flow Filters Melt Down, Flow Filters Blow Up ---------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		addLiquidFxButton( "FLOWMELTDOWN", "Flow Melt Down", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowmeltdown.png", Texture.class ), null, null, new int[] { liquidFxButtons.size+2 } );
		addLiquidFxButton( "FLOWBLOWUP", "Flow Blow Up", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowblowup.png", Texture.class ), null, null, new int[] { liquidFxButtons.size-2 } );

		// Impact Mod for Flow Filters, Hue Mod for Flow Filters ---------------------------------------------
		buttonX = spriteFxButton.getX() + spriteFxButton.getWidth();
		buttonY -= spriteFxButton.getHeight();
		// The two mod buttons have no conflicts, so they can be combined with any effect; each
		// brings two slider controls starting at 0.5.
		addLiquidFxButton( "FLOWIMPACTMOD", "Impact Mod for Flow Filters", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowimpactmod.png", Texture.class ), new String[] { "FLOW_SPEED", "FLOW_DISTANCE" }, new float[] { 0.5f, 0.5f }, null );
		addLiquidFxButton( "FLOWHUEMOD", "Hue Mod for Flow Filters", assetManager.get("textures/button-shader.png", Texture.class ), assetManager.get("textures/button-shaderchecked.png", Texture.class ), assetManager.get("textures/overlay-flowhuemod.png", Texture.class ), new String[] { "FLOW_HUE_SELECT", "FLOW_HUE_DISPLACEMENT" }, new float[] { 0.5f, 0.5f }, null );
	}

	/**
	 * Adds one effect button and its overlay at the cursor and advances the cursor. When controls
	 * is given, defaultControlValues needs at least as many entries.
	 */
	void addLiquidFxButton(final String effectName, final String visibleEffectName, Texture buttonImage1, Texture buttonImage2, Texture buttonImage3, final String[] controls, final float[] defaultControlValues, final int[] conflictingEffectButtonIndeces ){
		Button liquidEffectButton2 = new Button(
			new TextureRegionDrawable(new TextureRegion(buttonImage1) ), //Up
			new TextureRegionDrawable(new TextureRegion(buttonImage2) ), //Down
			new TextureRegionDrawable(new TextureRegion(buttonImage2) ) //Checked
		);
		liquidEffectButton2.setSize(buttonWidth,buttonHeight);
		stage.addActor(liquidEffectButton2);
		// The effect button lands at an even index; the conflict indices rely on this.
		liquidFxButtons.add(liquidEffectButton2);
		liquidEffectButton2.setPosition(buttonX, buttonY);
		liquidEffectButton2.addListener(new ChangeListener()
			{
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					Button button = (Button) actor;
					// Unchecking the conflicting buttons fires their own change listeners, so
					// their symbols get undefined before this one is defined.
					if ( button.isChecked() ) {
						if ( conflictingEffectButtonIndeces != null ) {
							for ( int i=0; i < conflictingEffectButtonIndeces.length; i++ ) {
								liquidFxButtons.get(conflictingEffectButtonIndeces[i]).setChecked(false);
							}
						}
						if ( controls != null ) {
							if ( controls.length > 0 ) {
								effectControlName1 = controls[0];
								effectSlider1.setValue( defaultControlValues[0] );
								effectSlider1.setVisible(true);
								sliderLabel1.setText( effectControlName1 );
								sliderLabel1.setVisible(true);
								// Hides the whole grid, this button included, so the sliders
								// become the only visible controls; the rest of this handler still
								// runs.
								removeLiquidFxMixer();
								// Shader controls are defined before the effect symbol.
								platformAPI.defineFBOShaderControl( effectControlName1, defaultControlValues[0] );
							}
							if ( controls.length > 1 ) {
								effectControlName2 = controls[1];
								effectSlider2.setValue( defaultControlValues[1] );
								effectSlider2.setVisible(true);
								sliderLabel2.setText( effectControlName2 );
								sliderLabel2.setVisible(true);
								platformAPI.defineFBOShaderControl( effectControlName2, defaultControlValues[1] );
							}
						}
						platformAPI.defineFBOShaderSymbol( effectName );
						// Floats the effect's visible name from the button's centre.
						addFloatText( visibleEffectName, actor.getX() + actor.getWidth()/2.0f, actor.getY() + actor.getHeight()/2.0f, true );
					} else {
						// Unchecking, whether by the user or by a conflicting button, always
						// undefines the symbol.
						platformAPI.undefineFBOShaderSymbol( effectName );
					}
				}
			});


		//Overlay image drawn over the effect button; it ignores touches
		Button liquidEffectButton3 = new Button(
			new TextureRegionDrawable(new TextureRegion(buttonImage3) )
		);
		liquidEffectButton3.setSize(buttonWidth, buttonHeight);
		stage.addActor(liquidEffectButton3);
		// The overlay takes the odd index right after its effect button.
		liquidFxButtons.add(liquidEffectButton3);
		liquidEffectButton3.setPosition(buttonX, buttonY);
		// Added after the effect button, so it is drawn on top; with touch disabled, taps fall
		// through to the effect button.
		liquidEffectButton3.setTouchable(Touchable.disabled);

		buttonX += buttonWidth;
	}

	@Override
	public void hide() {

	}

	class TouchHitInfo
	{
		public int button;
		public float xRelative;
		public float yRelative;
	}

}

/*
 * Shows twelve equalizer preset tiles and five band sliders inside the sliding-menu frame, and
 * applies choices to the shared equalizer held by MyApplication. Tapping a tile clears every
 * tile's highlight and flag, then highlights the chosen one, passes its preset number to
 * select_Effect and stores that number in preferences. LoadEffect replays the stored number when
 * the page is created. Each slider maps its progress to a level for one band, 0 through 4, and
 * writes it straight to mEqualizer. The views must be found before listeners are set or the saved
 * preset is loaded, because both of those steps read the view fields.
 */
package com.valletra.slidingmenuactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.application.MyApplication;
import com.valletra.common.SharePreferenceManage;
import com.valletra.view.MySeekBar;

public class EffectActivity extends LeftBarBaseActivity {

	/**
	 * Preset tiles. The selected tile shows the pressed background and the others show the normal
	 * one.
	 */
	ImageView effect_popular, effect_normal, effect_smooth, effect_intelligence,
	effect_bules, effect_classical, effect_dance, effect_country,
	effect_fork, effect_rock, effect_jazz, effect_rb;
	
	/**
	 * One slider per equalizer band, in band order 0 to 4.
	 */
	public MySeekBar effect_oneseekbar,effect_twoseekbar,effect_threeseekbar,
	effect_fourseekbar,effect_fiveseekbar;
	
	/**
	 * Static so code outside this activity can reach the latest instance. It is overwritten on
	 * every onCreate and cleared on onDestroy.
	 */
	public static EffectActivity effectActivity = null;
	TextView slidingmenu_title;
	/**
	 * Labels that echo each slider's raw progress value, not the band level written to the
	 * equalizer.
	 */
	TextView effect_seekbar_onetextview,effect_seekbar_twotextview,effect_seekbar_threetextview,
	effect_seekbar_fourtextview,effect_seekbar_fivetextview;
	
	/**
	 * Selection flags, one per tile, kept in step with the tile backgrounds. effectimageviewReturn
	 * clears them all and each preset method sets only its own.
	 */
	private boolean effect_bules_boolean = false;
	private boolean effect_classical_boolean = false;
	private boolean effect_dance_boolean = false;
	private boolean effect_country_boolean = false;
	private boolean effect_fork_boolean = false;
	private boolean effect_rock_boolean = false;
	private boolean effect_jazz_boolean = false;
	private boolean effect_rb_boolean = false;

	private boolean effect_popular_boolean = false;
	private boolean effect_normal_boolean = false;
	private boolean effect_smooth_boolean = false;
	private boolean effect_intelligence_boolean = false;

	/**
	 * Shared application object holding the equalizer, the range values the sliders use and
	 * select_Effect.
	 */
	MyApplication myApplication;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates this page's layout into the base class container, so it must follow
		// super.onCreate, which creates that container.
		addLayoutView(R.layout.slidingmenuactivity_effect);
		// Sets the heading through the title view that the base class looked up.
		setLeftBatTiitle(getString(R.string.effect));
		effectActivity = this;
		myApplication = MyApplication.getInstance();
		// findView runs first because setListener and LoadEffect use the view fields it fills.
		findView();
		setListener();
		// Applies the saved preset, which also saves the same number again.
		LoadEffect();
		
		// Slider listeners are attached only after LoadEffect, so any progress change made while
		// the preset is restored reaches no listener.
		setSeekbarListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		effectActivity = null;
	}
	/**
	 * Wires all five sliders the same way, and only the band index and label differ. Because
	 * fromUser is never checked, every progress change, whether from the user or from code,
	 * rewrites both the label and the band level.
	 */
	private void setSeekbarListener() {
		effect_oneseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				effect_seekbar_onetextview.setText(progress+"");
				// Level = (Equalizer_value/100)*progress + minEqualizer, cast to short. For
				// example, with Equalizer_value 3000 and minEqualizer -1500, progress 0 gives
				// -1500, 50 gives 0 and 100 gives 1500, so a slider running 0 to 100 spans
				// minEqualizer to minEqualizer + Equalizer_value.
				myApplication.mEqualizer.setBandLevel((short)0, (short)((myApplication.Equalizer_value/100)*progress+myApplication.minEqualizer));
			}
		});
		
		
		effect_twoseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				effect_seekbar_twotextview.setText(progress+"");
				// Same mapping as band 0, applied to band 1.
				myApplication.mEqualizer.setBandLevel((short)1, (short)((myApplication.Equalizer_value/100)*progress+myApplication.minEqualizer));
			}
		});
		
		
		effect_threeseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				effect_seekbar_threetextview.setText(progress+"");
				myApplication.mEqualizer.setBandLevel((short)2, (short)((myApplication.Equalizer_value/100)*progress+myApplication.minEqualizer));
			}
		});
		
		
		effect_fourseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				effect_seekbar_fourtextview.setText(progress+"");
				myApplication.mEqualizer.setBandLevel((short)3, (short)((myApplication.Equalizer_value/100)*progress+myApplication.minEqualizer));
			}
		});
		
		
		effect_fiveseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				effect_seekbar_fivetextview.setText(progress+"");
				// Band 4 is the highest index used, so these listeners assume mEqualizer accepts
				// band indexes 0 through 4.
				myApplication.mEqualizer.setBandLevel((short)4, (short)((myApplication.Equalizer_value/100)*progress+myApplication.minEqualizer));
			}
		});
	}
	/**
	 * Looks up every view from the layout added in onCreate. The casts assume each ID names a view
	 * of that type.
	 */
	private void findView() {
		effect_popular = (ImageView) findViewById(R.id.effect_popular);
		effect_normal = (ImageView) findViewById(R.id.effect_normal);
		effect_smooth = (ImageView) findViewById(R.id.effect_smooth);
		effect_intelligence = (ImageView) findViewById(R.id.effect_intelligence);
		effect_bules = (ImageView) findViewById(R.id.effect_bules);
		effect_classical = (ImageView) findViewById(R.id.effect_classical);
		effect_dance = (ImageView) findViewById(R.id.effect_dance);
		effect_country = (ImageView) findViewById(R.id.effect_country);
		effect_fork = (ImageView) findViewById(R.id.effect_fork);
		effect_rock = (ImageView) findViewById(R.id.effect_rock);
		effect_jazz = (ImageView) findViewById(R.id.effect_jazz);
		effect_rb = (ImageView) findViewById(R.id.effect_rb);
		effect_oneseekbar = (MySeekBar) findViewById(R.id.effect_oneseekbar);
		effect_twoseekbar = (MySeekBar) findViewById(R.id.effect_twoseekbar);
		effect_threeseekbar = (MySeekBar) findViewById(R.id.effect_threeseekbar);
		effect_fourseekbar = (MySeekBar) findViewById(R.id.effect_fourseekbar);
		effect_fiveseekbar = (MySeekBar) findViewById(R.id.effect_fiveseekbar); 
		effect_seekbar_onetextview = (TextView) findViewById(R.id.effect_seekbar_onetextview);
		effect_seekbar_twotextview = (TextView) findViewById(R.id.effect_seekbar_twotextview);
		effect_seekbar_threetextview = (TextView) findViewById(R.id.effect_seekbar_threetextview);
		effect_seekbar_fourtextview = (TextView) findViewById(R.id.effect_seekbar_fourtextview);
		effect_seekbar_fivetextview = (TextView) findViewById(R.id.effect_seekbar_fivetextview);
	}
	/**
	 * Every tile handler has the same shape: reset all tiles, then apply the tapped tile's preset.
	 */
	private void setListener() {
		effect_popular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The reset clears every flag first, so the check below passes for any tile.
				// Tapping the tile that is already selected therefore applies and saves its preset
				// again.
				effectimageviewReturn();
				if (!effect_popular_boolean) {
					effectpopular();
				}
			}
		});
		effect_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_normal_boolean) {
					effectnormal();
				}
			}
		});
		effect_smooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_smooth_boolean) {
					effectsmooth();
				}
			}
		});
		effect_intelligence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_intelligence_boolean) {
					effectintellgence();
				}
			}
		});
		effect_bules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_bules_boolean) {
					effectbules();
				}
			}
		});

		effect_classical.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_classical_boolean) {
					effectclassical();
				}
			}
		});

		effect_dance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_dance_boolean) {
					effectdance();
				}
			}
		});
		effect_country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_country_boolean) {
					effectcountry();
				}
			}
		});
		effect_fork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_fork_boolean) {
					effectfork();
				}
			}
		});
		effect_rock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_rock_boolean) {
					effectrock();
				}
			}
		});
		effect_jazz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_jazz_boolean) {
					effectjazz();
				}
			}
		});
		effect_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				effectimageviewReturn();
				if (!effect_rb_boolean) {
					effectrb();
				}
			}
		});
	}

	/**
	 * Returns all twelve tiles to the normal background and clears all twelve flags, so nothing is
	 * selected until a preset method runs.
	 */
	private void effectimageviewReturn() {

		effect_normal.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_popular
				.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_smooth
				.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_intelligence
				.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_bules.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_classical
				.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_dance
				.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_country
				.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_fork.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_rock.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_jazz.setBackgroundResource(R.drawable.effect_defalut_norma);
		effect_rb.setBackgroundResource(R.drawable.effect_defalut_norma);

		effect_bules_boolean = false;
		effect_classical_boolean = false;
		effect_dance_boolean = false;
		effect_country_boolean = false;
		effect_fork_boolean = false;
		effect_rock_boolean = false;
		effect_jazz_boolean = false;
		effect_rb_boolean = false;

		effect_popular_boolean = false;
		effect_normal_boolean = false;
		effect_smooth_boolean = false;
		effect_intelligence_boolean = false;
	}

	/**
	 * Each preset method highlights its tile, sets its flag, passes its number to select_Effect and
	 * saves it. The saved number must match the
	 * case in LoadEffect that calls this method, or a restart restores a different tile.
	 */
	private void effectbules() {
		effect_bules.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_bules_boolean = true;
		myApplication.select_Effect(4);
		// The number is saved after select_Effect returns, so if select_Effect throws, nothing is
		// stored.
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 4);
	}

	private void effectclassical() {
		effect_classical
				.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_classical_boolean = true;
		myApplication.select_Effect(1);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 1);
	}

	private void effectdance() {
		effect_dance.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_dance_boolean = true;
		myApplication.select_Effect(2);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 2);
	}

	private void effectcountry() {
		effect_country
				.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_country_boolean = true;
		myApplication.select_Effect(3);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 3);
	}

	private void effectfork() {
		effect_fork.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_fork_boolean = true;
		myApplication.select_Effect(6);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 6);
	}

	private void effectrock() {
		effect_rock.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_rock_boolean = true;
		myApplication.select_Effect(7);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 7);
	}

	private void effectjazz() {
		effect_jazz.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_jazz_boolean = true;
		myApplication.select_Effect(8);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 8);
	}

	private void effectrb() {
		effect_rb.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_rb_boolean = true;
		myApplication.select_Effect(9);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 9);
	}

	/**
	 * Preset 0. LoadEffect restores this tile when the stored number is 0.
	 */
	private void effectnormal() {
		effect_normal
				.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_normal_boolean = true;
		myApplication.select_Effect(0);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 0);
	}

	private void effectsmooth() {
		effect_smooth
				.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_smooth_boolean = true;
		myApplication.select_Effect(10);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 10);
	}

	private void effectpopular() {
		effect_popular
				.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_popular_boolean = true;
		myApplication.select_Effect(5);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 5);
	}

	private void effectintellgence() {
		effect_intelligence
				.setBackgroundResource(R.drawable.effect_defalut_press);
		effect_intelligence_boolean = true;
		myApplication.select_Effect(11);
		SharePreferenceManage.Save_endselectEffect(EffectActivity.this, 11);
	}

	/**
	 * Reads the stored preset number and calls the matching preset method: 0 normal, 1 classical,
	 * 2 dance, 3 country, 4 bules, 5 popular, 6 fork, 7 rock, 8 jazz, 9 rb, 10 smooth, 11
	 * intelligence.
	 */
	private void LoadEffect() {
		int position = SharePreferenceManage.Load_endselectEffect(EffectActivity.this);
		// A number outside 0 to 11 matches no case, so no tile is highlighted and select_Effect is
		// not called. All flags start false, so no reset is needed before the first preset call.
		switch (position) {
		case 0:
			effectnormal();
			break;
		case 1:
			effectclassical();
			break;
		case 2:
			effectdance();
			break;
		case 3:
			effectcountry();
			break;
		case 4:
			effectbules();
			break;
		case 5:
			effectpopular();
			break;
		case 6:
			effectfork();
			break;
		case 7:
			effectrock();
			break;
		case 8:
			effectjazz();
			break;
		case 9:
			effectrb();
			break;
		case 10:
			effectsmooth();
			break;
		case 11:
			effectintellgence();
			break;
		}
	}

}

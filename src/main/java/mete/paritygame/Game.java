/*
 * Runs one level of a 3x3 number puzzle. Each of nine tiles shows a number and a color flag loaded
 * from Database for the current level, and a blue-bordered cursor moves between tiles by swipes.
 * Each move adds one to the number on the tile it lands on when that tile's flag is 1, subtracts
 * one otherwise, then checks whether all nine numbers are equal, which wins the level.
 * updatesystem loads a level and shows a start dialog whose button starts a two-minute
 * CountDownTimer; a win or the timer running out opens a result dialog leading to the next level,
 * a replay or MainActivity. Hearts, best times, progress and the sound setting live in Database,
 * with every access wrapped in opendb and closedb.
 */
package mete.paritygame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Game extends Activity {
	/**
	 * t1 to t9 hold the tile numbers as text, and that text is the only record of the current
	 * values: check and calculate parse it back with Integer.valueOf.
	 */
	private TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, tlevel, ttime;
	/**
	 * f1 to f9 are the backgrounds of tiles one to nine, reached by a 0-based index through fname;
	 * f0 only gets the gray frame drawable.
	 */
	private	RelativeLayout f0, f1, f2, f3, f4, f5, f6, f7, f8, f9;
	/**
	 * dialog holds the start, result and end dialogs; dialog2 holds the confirm dialog that costs
	 * a heart, which dialogtimer closes after two seconds.
	 */
	private Dialog dialog,dialog2;
	private	Button brefresh, bsound, bhome;
	private InterstitialAd intentad;
	private AdRequest intentadrequest;
	AdView adView;
	
	/**
	 * One player per sound slot used by soundstart: slot 1 on each cursor move, 2 on a win, 3 when
	 * time runs out, 4 when a level starts.
	 */
	MediaPlayer sound1, sound2, sound3, sound4;

	/**
	 * gdtrue and gdfalse paint tiles whose color flag is 1 or not, the blue variants the tile
	 * under the cursor, and gd0 the frame.
	 */
	GradientDrawable gdtrue, gdfalse, gd0, gdfblue, gdtblue;
	private Database Mydb;
	/**
	 * v is the cursor cell numbered 1 to 9 row by row from the top left, and oldv the cell before
	 * the last swipe; length is the level count from Database and heart the lives last read from
	 * it.
	 */
	int v, oldv, i=0, n, level, length, max,
		n1, n2, n3, n4, n5, n6, n7, n8, n9, sound, heart;
	/**
	 * color holds each tile's flag for the level, where 1 means the tile counts up; number holds
	 * the starting values.
	 */
	int[] color,number;
	/**
	 * x1,y1 are recorded on touch down and x2,y2 on release; z1 and z2 are the horizontal and
	 * vertical distances between them.
	 */
	float x1, y1, x2, y2, z1, z2;
	private CountDownTimer timer,timer2;
	/**
	 * time is the score text in the form 0M:SS shown in the win dialog.
	 */
	String time;
	/**
	 * ctime is the seconds left at the last timer tick; ntime is the seconds used, 120 minus
	 * ctime.
	 */
	int ntime, ctime;
	/**
	 * gamefinish_flag is set when the last level is won; bestscore_flag when the time just stored
	 * beats the earlier record, and it is cleared once shown.
	 */
	boolean gamefinish_flag, bestscore_flag;
	
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.game);

			//first values
			firstvalues();
			// system update
			updatesystem();
			
			// Home asks for confirmation: the dialog shows heart-1, the lives left after
			// confirming, uses layout dialog1 when this is the last heart, and closes by itself
			// after two seconds via dialogtimer if not answered.
			bhome.setOnClickListener(new View.OnClickListener() { 
                public void onClick(View v) { 
                	Mydb.opendb();
        			heart=Mydb.getheart();
        			Mydb.closedb();
                    dialogtimer();
                
        			dialog2=new Dialog(Game.this);
                	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                	if (heart==1) {
                		dialog2.setContentView(R.layout.dialog1);
                	}
                	else
                	{
                		dialog2.setContentView(R.layout.dialog5);
                	}
                	dialog2.show();
                	TextView tv2=(TextView) dialog2.findViewById(R.id.textView1);
                    Button button=(Button) dialog2.findViewById(R.id.button1);	
                	tv2.setText(Integer.toString(heart-1));
                	button.setOnClickListener(new View.OnClickListener() { 
    					public void onClick(View view) {
    						timer.cancel();
                        	timer=null;
    						hdown();
    						dialog2.cancel();
    						Intent newintent = new Intent(Game.this ,MainActivity.class);
        					startActivity(newintent); 
        					finish();
    					}
    				});

	            } 
	        }); 
			
			 // Refresh costs a heart in the same way, then replays the current level if any heart
			 // is left and returns to MainActivity otherwise.
			 brefresh.setOnClickListener(new View.OnClickListener() { 
	                public void onClick(View v) { 
	                	Mydb.opendb();
	        			heart=Mydb.getheart();
	        			Mydb.closedb();
	                    dialogtimer();
	                
	        			dialog2=new Dialog(Game.this);
	                	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                	if (heart==1) {
	                		dialog2.setContentView(R.layout.dialog1);
	                	}
	                	else
	                	{
	                		dialog2.setContentView(R.layout.dialog5);
	                	}
	                	dialog2.show();
	                	TextView tv2=(TextView) dialog2.findViewById(R.id.textView1);
	                    Button button=(Button) dialog2.findViewById(R.id.button1);	
	                	tv2.setText(Integer.toString(heart-1));
	                	 button.setOnClickListener(new View.OnClickListener() { 
	 						public void onClick(View view) {
	 							// The running countdown is stopped here because updatesystem only
	 							// shows the start dialog; without this the old timer would keep
	 							// running and could still reach timefinish.
	 							timer.cancel();
	                        	timer=null;
	 							hdown();
	 							dialog2.cancel();
	 							// heart is reread after hdown, so confirming with one heart left
	 							// gives 0 and lands on MainActivity.
	 							Mydb.opendb();
		        				heart=Mydb.getheart();
		        				Mydb.closedb();
		        				if (heart<1) {
		        					Intent newintent = new Intent(Game.this ,MainActivity.class);
		        					startActivity(newintent); 
		        					finish();
		        				} else {
		        					updatesystem();
		        				}
	 						}
	 					});
	  
	                } 
	            });
			 
			 // Flips the stored sound setting (1 becomes off, anything else on), then sound()
			 // reloads the field and the button icon, so soundstart sees the new value at once.
			 bsound.setOnClickListener(new View.OnClickListener() { 
	                public void onClick(View v) { 
	                	boolean boolsound;
	                	Mydb.opendb();
	    				sound=Mydb.getsound();
	    				if (sound==1) {
	    					boolsound=false;
	    				} else {
	    					boolsound=true;
	    				}
	    				Mydb.updatesound(boolsound);
	    				Mydb.closedb();
	    				sound();
	                } 
	            });
		   }
			 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	Mydb.opendb();
    			heart=Mydb.getheart();
    			Mydb.closedb();
                dialogtimer();
    			
    			dialog2=new Dialog(Game.this);
    			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	if (heart==1) {
            		dialog2.setContentView(R.layout.dialog1);
            	}
            	else
            	{
            		dialog2.setContentView(R.layout.dialog5);
            	}
            	dialog2.show();
            	TextView tv2=(TextView) dialog2.findViewById(R.id.textView1);
                Button button=(Button) dialog2.findViewById(R.id.button1);	
            	tv2.setText(Integer.toString(heart-1));
            	button.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View view) {
						timer.cancel();
                    	timer=null;
						hdown();
						dialog2.cancel();
						Intent newintent = new Intent(Game.this ,MainActivity.class);
    					startActivity(newintent); 
    					finish();
					}
				});
            	return false;
		        }
		    return super.onKeyDown(keyCode, event);
		    }
		
		@Override
		protected void onDestroy() {
			// The countdowns and sounds end with the screen.
			if (timer!=null) {
				timer.cancel();
			}
			if (timer2!=null) {
				timer2.cancel();
			}
			// A slot may already be null, since soundstart nulls a player it stopped without
			// restarting.
			for (MediaPlayer player : new MediaPlayer[] {sound1, sound2, sound3, sound4}) {
				if (player != null) {
					player.release();
				}
			}
			super.onDestroy();
		}
		
		/**
		 * Loads the current level's layout and resets the screen for a fresh attempt; it runs on
		 * first start, after a win with level already raised, for a replay and after a refresh.
		 * The cursor returns to cell 1 and oldv matches it, so no tile changes until the first
		 * swipe, and the timer only starts from the start dialog's button.
		 */
		public void updatesystem() {
			Mydb.opendb();
			color = Mydb.getcolor(level);
			number = Mydb.getnumber(level);
			length=Mydb.getlength();
			Mydb.closedb();
			   
			// number must hold at least nine values; tiles are filled in row order, t1 top left to
			// t9 bottom right.
			t1.setText(Integer.toString(number[0]));
			t2.setText(Integer.toString(number[1]));
			t3.setText(Integer.toString(number[2]));
			t4.setText(Integer.toString(number[3]));
			t5.setText(Integer.toString(number[4]));
			t6.setText(Integer.toString(number[5]));
			t7.setText(Integer.toString(number[6]));
			t8.setText(Integer.toString(number[7]));
			t9.setText(Integer.toString(number[8]));
			tlevel.setText("Level - "+Integer.toString(level));	
			// The label is reset by hand since the countdown that rewrites it only starts from the
			// start dialog.
			ttime.setText("2:00");	
			v=1;
			oldv=1;
			graph();
			ad();
			startgame();
		}
		

		public void ad() {
			// An interstitial is shown only once one has finished loading; otherwise this level
			// start shows none.
			if (intentad.isLoaded()) {
				intentad.show();
	        }
	    }
		/**
		 * Reads the numbers back from the tiles rather than from number, which only holds starting
		 * values, and calls nextlevel when all nine are equal, e.g. nine 3s.
		 */
		public void check() {
			n1 = Integer.valueOf(t1.getText().toString());
			n2 = Integer.valueOf(t2.getText().toString());
			n3 = Integer.valueOf(t3.getText().toString());
			n4 = Integer.valueOf(t4.getText().toString());
			n5 = Integer.valueOf(t5.getText().toString());
			n6 = Integer.valueOf(t6.getText().toString());
			n7 = Integer.valueOf(t7.getText().toString());
			n8 = Integer.valueOf(t8.getText().toString());
			n9 = Integer.valueOf(t9.getText().toString());
			if (n1 == n2 && n1 == n3 && n1 == n4 && n1 == n5 && n1 == n6  && n1 == n7  && n1 == n8  && n1 == n9) {
			nextlevel();
			}
		}
		/**
		 * Handles a won level: bestscore stops the timer and builds the score, the stored max is
		 * raised to level+1 when that is higher, and level+1 is stored through updatestate unless
		 * level has reached length, which sets gamefinish_flag instead. The dialog cannot be
		 * cancelled, so one of its three buttons must be pressed.
		 */
		public void nextlevel() {
			bestscore();
			Mydb.opendb();
			if (level+1>Mydb.getmax()) {
			Mydb.updatemax(level+1);
			}
			if (level<length) {
			Mydb.updatestate(level+1);
			}
			else
			{
				gamefinish_flag=true;
			}
			Mydb.closedb();
			// The win sound plays here; each button below stops it with soundstart(2, false).
			soundstart(2, true);
			dialog=new Dialog(Game.this);
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog.setContentView(R.layout.dialog3);
        	dialog.show();
        	dialog.setCancelable(false);
        	Button button1=(Button) dialog.findViewById(R.id.button1);
        	Button button2=(Button) dialog.findViewById(R.id.button2);
        	Button button3=(Button) dialog.findViewById(R.id.button3);
        	TextView tv=(TextView) dialog.findViewById(R.id.tv);
        	if (bestscore_flag) {
        		tv.setText("High Score: "+time);
        		bestscore_flag=false;
        	} else {
        		tv.setText("Score: "+time);
        	}
        	button1.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					soundstart(2, false);
					if (gamefinish_flag) {
						gamefinish();
					} else {
						// level is raised only here, before updatesystem loads the next layout.
						level=level+1;
						updatesystem();
					}
				}
			});
        	button2.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					soundstart(2, false);
					Intent newintent = new Intent(Game.this ,MainActivity.class);
					startActivity(newintent); 
					finish();
				}
			});
        	button3.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					soundstart(2, false);
					// The third button replays the same level, as level is left unchanged.
					updatesystem();
				}
			});
		}
		/**
		 * Turns the seconds used into score text and keeps the best per level. ntime is 120 minus
		 * the seconds left, e.g. 45 left gives 75, written "01:15"; a remainder under ten gets a
		 * leading zero, so 65 gives "01:05". A stored time is parsed from the same layout: digit 1
		 * is minutes, digits 3 and 4 seconds, so "01:15" gives 60+10+5 = 75. Only a strictly
		 * smaller ntime overwrites the record and sets bestscore_flag; in every case time ends as
		 * this attempt's text.
		 */
		public void bestscore() {
			ntime=120-ctime;
			// Stopping the countdown here keeps it from reaching onFinish and timefinish after the
			// level is won.
			timer.cancel();
        	timer=null;
			Mydb.opendb();
			time=Mydb.gettime(level);
			if (time==null) {
				if (ntime%60>9) {
					time="0"+ntime/60+":"+ntime%60;
				} else {
					time="0"+ntime/60+":0"+ntime%60;
				}
				Mydb.updatetime(time, level);
			} else {
				time=Integer.toString(Integer.valueOf(time.substring(1,2))*60+Integer.valueOf(time.substring(3,4))*10+Integer.valueOf(time.substring(4,5))*1);
				if (ntime<Integer.valueOf(time)) {
					if (ntime%60>9) {
						time="0"+ntime/60+":"+ntime%60;
					} else {
						time="0"+ntime/60+":0"+ntime%60;
					}
					Mydb.updatetime(time,level);
					bestscore_flag=true;
				} else {
					if (ntime%60>9) {
						time="0"+ntime/60+":"+ntime%60;
					} else {
						time="0"+ntime/60+":0"+ntime%60;
					}
				}
			}
			Mydb.closedb();
		}
		
		/**
		 * Starts a fresh two-minute countdown ticking once a second, cancelling any earlier one so
		 * only one can call timefinish. Each tick stores the seconds left in ctime and writes
		 * M:SS: for 95000 ms, minutes are 95000/60000 = 1 and seconds 95 - 60 = 35, giving "1:35";
		 * 65000 ms gives 5 seconds, padded to "1:05".
		 */
		public void timer() {	
			
			if (timer!=null) {
	        	timer.cancel();
	        	timer=null;
			}	
			
			timer = new CountDownTimer(120000, 1000) {
                
				public void onTick(long millisUntilFinished) {
					ctime=(int) (millisUntilFinished/1000);
					if ((millisUntilFinished/1000)-((millisUntilFinished/60000)*60)>9){ 
					ttime.setText((millisUntilFinished/60000)+":"+((millisUntilFinished/1000)-((millisUntilFinished/60000)*60)));
					}
					else
					{
						ttime.setText((millisUntilFinished/60000)+":0"+((millisUntilFinished/1000)-((millisUntilFinished/60000)*60)));
					}
				}

				public void onFinish() {
					ttime.setText("0:00");
					timefinish();
					
				}

                              
			}.start();
		}
		
		/**
		 * Starts a two-second countdown that closes dialog2, so the confirm dialog from home,
		 * refresh or back dismisses itself if not answered. The previous countdown is cancelled
		 * first, so it cannot close a newly opened dialog early; each dialog gets its full two
		 * seconds.
		 */
		public void dialogtimer() {	
			
			if (timer2!=null) {
	        	timer2.cancel();
	        	timer2=null;
			}	
			
			timer2 = new CountDownTimer(2000, 1000) {
                
				public void onTick(long millisUntilFinished) {
					
				}

				public void onFinish() {
					dialog2.cancel();
					timer2.cancel();
                	timer2=null;
					
				}

                              
			}.start();
		}
		
		/**
		 * Runs when the countdown ends: a heart is taken and the lose sound plays. With no hearts
		 * left only a return to MainActivity is offered; otherwise dialog4 shows the hearts left
		 * and offers home or a retry of the same level through updatesystem.
		 */
		public void timefinish() {
			hdown();
			soundstart(3, true);
			if (heart<1) {
			dialog=new Dialog(Game.this);
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog.setContentView(R.layout.dialog1);
        	dialog.show();
        	dialog.setCancelable(false);
        	Button button=(Button) dialog.findViewById(R.id.button1);	
        	button.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					Intent newintent = new Intent(Game.this ,MainActivity.class);
					startActivity(newintent); 
					finish();
				}
			});
			} else {
				dialog=new Dialog(Game.this);
	        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	dialog.setContentView(R.layout.dialog4);
	        	dialog.show();
	        	dialog.setCancelable(false);
	        	Button button1=(Button) dialog.findViewById(R.id.button1);
	        	Button button2=(Button) dialog.findViewById(R.id.button2);
	        	TextView tv=(TextView) dialog.findViewById(R.id.tv);
	        	TextView tv2=(TextView) dialog.findViewById(R.id.textView1);
	        	tv.setText("Time Finish");
	        	tv2.setText(Integer.toString(heart));
	        	button1.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View view) {
						dialog.cancel();
						Intent newintent = new Intent(Game.this ,MainActivity.class);
						startActivity(newintent); 
						finish();
					}
				});
	        	button2.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View view) {
						dialog.cancel();
						updatesystem();
					}
				});
			}
			
		}
		
		/**
		 * Takes one heart in Database and refreshes the heart field from it; a result below zero
		 * is stored back as 0, e.g. stored 0 becomes -1 and is then reset to 0.
		 */
		public void hdown() {
			Mydb.opendb();
			Mydb.updateheart(Mydb.getheart()-1);
			heart=Mydb.getheart();
			if (heart<0) {
				Mydb.updateheart(0);
				heart=0;
			}
			Mydb.closedb();
		}
		
		/**
		 * Shown after the last level is won; it reuses layout dialog2 and relabels the first
		 * button to open the Level screen.
		 */
		public void gamefinish() {
			dialog=new Dialog(Game.this);
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog.setContentView(R.layout.dialog2);
        	dialog.show();
        	dialog.setCancelable(false);
        	Button button1=(Button) dialog.findViewById(R.id.button1);
        	Button button2=(Button) dialog.findViewById(R.id.button2);
        	TextView tv=(TextView) dialog.findViewById(R.id.tv);
        	tv.setText("Congratulations\nGame Finish");
        	button1.setText("Choose level");
        	button1.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					Intent newintent = new Intent(Game.this ,Level.class);
					startActivity(newintent); 
					finish();
				}
			});
        	button2.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					Intent newintent = new Intent(Game.this ,MainActivity.class);
					startActivity(newintent); 
					finish();
				}
			});
		}
		
		/**
		 * Shows the level number and waits: the countdown and the start sound begin only when the
		 * first button is pressed, so time spent on this dialog is not counted.
		 */
		public void startgame() {
			dialog=new Dialog(Game.this);
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog.setContentView(R.layout.dialog2);
        	dialog.show();
        	dialog.setCancelable(false);
        	Button button1=(Button) dialog.findViewById(R.id.button1);
        	Button button2=(Button) dialog.findViewById(R.id.button2);
        	TextView tv=(TextView) dialog.findViewById(R.id.tv);
        	tv.setText("Level - "+Integer.toString(level));
        	button1.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					timer();
					soundstart(4, true);
				}
			});
        	button2.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					dialog.cancel();
					Intent newintent = new Intent(Game.this ,MainActivity.class);
					startActivity(newintent); 
					finish();
				}
			});
		}

		/**
		 * Repaints all nine tiles from color: flag 1 gets the light fill, any other value the dark
		 * one, and the tile matching v gets the blue-bordered version of its fill. i is 0-based
		 * while v is 1-based, hence v==i+1.
		 */
		public void graph() {
			for (int i = 0; i < 9; i++) {
				if (color[i]==1) {
					
					fname(i).setBackgroundDrawable(gdtrue);
					if (v==i+1) {
						fname(i).setBackgroundDrawable(gdtblue);
					}
				} else
				{
					fname(i).setBackgroundDrawable(gdfalse);
					if (v==i+1) {
						fname(i).setBackgroundDrawable(gdfblue);
					}
				}
			}
		}
		/**
		 * Maps a 0-based index to tiles f1 to f9; any index outside 0 to 8 yields null.
		 */
		public RelativeLayout fname(int i) {
			RelativeLayout x=null;
			switch(i){
			case 0:
				x=f1;
				break;
			case 1:
				x=f2;
				break;
			case 2:
				x=f3;
				break;
			case 3:
				x=f4;
				break;
			case 4:
				x=f5;
				break;
			case 5:
				x=f6;
				break;
			case 6:
				x=f7;
				break;
			case 7:
				x=f8;
				break;
			case 8:
				x=f9;
				break;
			}
			return x;
		}
		
		/**
		 * Loads the sound setting into the sound field that soundstart reads, and shows the
		 * matching icon on bsound.
		 */
		public void sound() {
			Mydb.opendb();
			sound=Mydb.getsound();
			Mydb.closedb();
            if (sound==1){
            	bsound.setBackgroundResource(R.drawable.sound_on);
    		} else
    		{
    			bsound.setBackgroundResource(R.drawable.sound_off);
    		}
		}
		
		/**
		 * Stops and releases the player in slot number, then, if soundstart is true, creates a
		 * fresh one from its raw resource and plays it from the start; passing false only stops
		 * the slot. Nothing happens while sound is not 1, and a number outside 1 to 4 is ignored.
		 */
		public void soundstart(int number, boolean soundstart) {
			if (sound==1) {
				switch (number) {
	        	case 1: 
					// The slot is set to null after release so a later call or onDestroy does not
					// touch a released player.
					if (sound1 != null) {
	    				if (sound1.isPlaying()) {
	    					sound1.stop();
	    				}
	    				sound1.reset();
	    				sound1.release();
	    				sound1 = null;
	    			} 
					if (soundstart==true) {
						sound1 = MediaPlayer.create(Game.this, R.raw.sound1);
				        sound1.start();
					}
	        		break;  
	        	case 2:
	        		if (sound2 != null) {
	    				if (sound2.isPlaying()) {
	    					sound2.stop();
	    				}
	    				sound2.reset();
	    				sound2.release();
	    				sound2 = null;
	    			} 
	        		if (soundstart==true) {
	        			sound2 = MediaPlayer.create(Game.this, R.raw.sound2);
	        			sound2.start();
	        		}			    
	        		break;
	        	case 3:
	        		if (sound3 != null) {				    	
	    				if (sound3.isPlaying()) {
	    					sound3.stop();
	    				}
	    				sound3.reset();
	    				sound3.release();
	    				sound3 = null;
	    			}  	
	        		if (soundstart==true) {
	        			sound3 = MediaPlayer.create(Game.this, R.raw.sound3);
	        			sound3.start();
	        		}		     
	        		break;
	        	case 4:
	        		if (sound4 != null) {		    	
	    				if (sound4.isPlaying()) {
	    					sound4.stop();
	    				}
	    				sound4.reset();
	    				sound4.release();
	    				sound4 = null;
	    			}  	
	        		if (soundstart==true) {
	        			sound4 = MediaPlayer.create(Game.this, R.raw.sound4);
	        			sound4.start();
	        		}		     
	        		break;
				}
			}
		}
		
		/**
		 * Binds views, builds the ads, players and tile drawables, and reads the starting level;
		 * it must run before updatesystem, which uses Mydb, level and the tiles set here.
		 */
		public void firstvalues() {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			intentadrequest = new AdRequest.Builder().build();
			intentad = new InterstitialAd(this);
			intentad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			intentad.loadAd(intentadrequest);
			// After an interstitial is closed another load is requested, so ad() can show one at a
			// later level start.
			intentad.setAdListener(new AdListener() {
	            @Override
	            public void onAdClosed() {
	                intentad.loadAd(intentadrequest);
	                super.onAdClosed();
	            }
	            });
			f0 = (RelativeLayout) findViewById(R.id.RelativeLayout0);
			f1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			f2 = (RelativeLayout) findViewById(R.id.RelativeLayout2);
			f3 = (RelativeLayout) findViewById(R.id.RelativeLayout3);
			f4 = (RelativeLayout) findViewById(R.id.RelativeLayout4);
			f5 = (RelativeLayout) findViewById(R.id.RelativeLayout5);
			f6 = (RelativeLayout) findViewById(R.id.RelativeLayout6);
			f7 = (RelativeLayout) findViewById(R.id.RelativeLayout7);
			f8 = (RelativeLayout) findViewById(R.id.RelativeLayout8);
			f9 = (RelativeLayout) findViewById(R.id.RelativeLayout9);
			brefresh = (Button) findViewById(R.id.button1);
			bsound = (Button) findViewById(R.id.button2);
			bhome = (Button) findViewById(R.id.button3);
			tlevel = (TextView) findViewById(R.id.TextView10);
			ttime = (TextView) findViewById(R.id.TextView11);
			t1 = (TextView) findViewById(R.id.TextView1);
			t2 = (TextView) findViewById(R.id.TextView2);
			t3 = (TextView) findViewById(R.id.TextView3);
			t4 = (TextView) findViewById(R.id.TextView4);
			t5 = (TextView) findViewById(R.id.TextView5);
			t6 = (TextView) findViewById(R.id.TextView6);
			t7 = (TextView) findViewById(R.id.TextView7);
			t8 = (TextView) findViewById(R.id.TextView8);
			t9 = (TextView) findViewById(R.id.TextView9);
			
			Mydb = new Database(this);
			 
			// The level arrives as a string extra named bundledata and is parsed to an int; a
			// missing extra or non-numeric text throws here.
			String nwdata = getIntent().getExtras().getString("bundledata");
			level = Integer.valueOf(nwdata);
			
			// Players are created up front; soundstart releases and replaces them on each use.
			sound1 = MediaPlayer.create(Game.this, R.raw.sound1);
			sound2 = MediaPlayer.create(Game.this, R.raw.sound2);
			sound3 = MediaPlayer.create(Game.this, R.raw.sound3);
			sound4 = MediaPlayer.create(Game.this, R.raw.sound4);
			
			// Placeholders until updatesystem loads the level's arrays from Database.
			color = new int[9];
			number = new int[9];
			
			gd0 = new GradientDrawable();
			gd0.setColor(Color.GRAY);
			gd0.setCornerRadius(10);
			gd0.setStroke(2, Color.BLACK);
			f0.setBackgroundDrawable(gd0);
			
			gdtrue = new GradientDrawable();
			gdtrue.setColor(Color.parseColor("#DFDFE5"));
			gdtrue.setCornerRadius(10);
			gdtrue.setStroke(2, Color.BLACK);
			
			gdfalse = new GradientDrawable();
			gdfalse.setColor(Color.parseColor("#0F2A08"));
			gdfalse.setCornerRadius(10);
			gdfalse.setStroke(2, Color.BLACK);
			
			// The blue variants keep the same fills but use an 8-pixel blue stroke to mark the
			// cursor cell.
			gdtblue = new GradientDrawable();
			gdtblue.setColor(Color.parseColor("#DFDFE5"));
			gdtblue.setCornerRadius(10);
			gdtblue.setStroke(8, Color.BLUE);
			
			gdfblue = new GradientDrawable();
			gdfblue.setColor(Color.parseColor("#0F2A08"));
			gdfblue.setCornerRadius(10);
			gdfblue.setStroke(8, Color.BLUE);
			
			// sound() sets the sound field before any soundstart call can read it.
			sound();
		}
		

		/**
		 * Turns a swipe into a cursor move on the grid whose rows are cells 1-3, 4-6 and 7-9. The
		 * larger of the horizontal and vertical distances picks the axis, and a swipe off an edge
		 * leaves v unchanged, e.g. right from 3 or down from 7; equal distances move nothing.
		 */
		@Override
	    public boolean onTouchEvent(MotionEvent touchevent) {
	        switch (touchevent.getAction()) {
	            case MotionEvent.ACTION_DOWN: {
	                x1 = touchevent.getX();
	                y1 = touchevent.getY();
	                break;
	            }
	            case MotionEvent.ACTION_UP: {
	                x2 = touchevent.getX();
	                y2 = touchevent.getY();
	                z1 = Math.abs(x1-x2);
	                z2 = Math.abs(y1-y2);

	                if (z2<z1) {
	                	if (x1<x2) {
	                		switch (v)
	                		{
	                		case 1: v=2; break;
	                		case 2: v=3; break;
	                		case 4: v=5; break;
	                		case 5: v=6; break;
	                		case 7: v=8; break;
	                		case 8: v=9; break;
	                		}
	                	}
	                	if (x1>x2) {
	                		switch (v)
	                		{
	                		case 2: v=1; break;
	                		case 3: v=2; break;
	                		case 5: v=4; break;
	                		case 6: v=5; break;
	                		case 8: v=7; break;
	                		case 9: v=8; break;
	                		}
	                	}	
	                }
	                if (z1<z2) {
	                	if (y1<y2) {
	                		switch (v)
	                		{
	                		case 1: v=4; break;
	                		case 2: v=5; break;
	                		case 3: v=6; break;
	                		case 4: v=7; break;
	                		case 5: v=8; break;
	                		case 6: v=9; break;
	                		}
	                	}
	                	
	                	if (y1>y2) {
	                		switch (v)
	                		{
	                		case 4: v=1; break;
	                		case 5: v=2; break;
	                		case 6: v=3; break;
	                		case 7: v=4; break;
	                		case 8: v=5; break;
	                		case 9: v=6; break;
	                		} 	
	                	}
	                }
	                // Only a real move counts: the move sound plays, the highlight follows,
	                // calculate changes the landed-on tile, and check runs on the new numbers.
	                if (oldv != v) {
	                	soundstart(1, true);
		                graph();
		                calculate();
		                oldv = v;
						check();
	                }
	                break;
	               

	            }
	            }
	        return false;
	    }
	    
		/**
		 * Changes the number on the tile under the cursor by one: up when that tile's color flag
		 * is 1, down otherwise, e.g. v=5 with color[4]==1 turns 7 into 8. The value is parsed from
		 * and written back to the tile's text.
		 */
		public void calculate() {
			switch (v)
    		{
    		case 1: 
    			n = Integer.valueOf(t1.getText().toString());
    			
    			if (color[0]==1)
 	    		{	
 	    			n=n+1;
 	    		} else
 	    		{
 	    			n=n-1;	
 	    		} 
 	    		t1.setText(Integer.toString(n));
    			
    			break;
    		case 2: n = Integer.valueOf(t2.getText().toString());
    		
    			if (color[1]==1)
    			{	
    				n=n+1;
    			} else
    			{
    				n=n-1;	
    			} 
    			t2.setText(Integer.toString(n));
    			
    			break;
    		case 3: n = Integer.valueOf(t3.getText().toString());
    		
    			if (color[2]==1)
 	    		{	
 	    			n=n+1;
 	    		} else
 	    		{
 	    			n=n-1;	
 	    		} 
 	    		t3.setText(Integer.toString(n));
    			
    			break;
    		case 4: n = Integer.valueOf(t4.getText().toString());
    		
    			if (color[3]==1)
 	    		{	
 	    			n=n+1;
 	    		} else
 	    		{
 	    			n=n-1;	
 	    		} 
 	    		t4.setText(Integer.toString(n));
    			
    			break;
    		case 5: n = Integer.valueOf(t5.getText().toString());
    		
	    		if (color[4]==1)
		    	{	
		    		n=n+1;
		    	} else
		    	{
		    		n=n-1;	
		    	} 
		    	t5.setText(Integer.toString(n));
		        
		        break;
    		case 6: n = Integer.valueOf(t6.getText().toString());
    		
	    		if (color[5]==1)
	    		{	
	    			n=n+1;
	    		} else
	    		{
	    			n=n-1;	
	    		} 
	    		t6.setText(Integer.toString(n));
		        
		        break;
    		case 7: n = Integer.valueOf(t7.getText().toString());
	    		
	    		if (color[6]==1)
	    		{	
	    			n=n+1;
	    		} else
	    		{
	    			n=n-1;	
	    		} 
	    		t7.setText(Integer.toString(n));
		        
		        break;
    		case 8: n = Integer.valueOf(t8.getText().toString());
	    		
	    		if (color[7]==1)
	    		{	
	    			n=n+1;
	    		} else
	    		{
	    			n=n-1;	
	    		} 
	    		t8.setText(Integer.toString(n));
		        
		        break;
    		case 9: n = Integer.valueOf(t9.getText().toString());
	    		
	    		if (color[8]==1)
	    		{	
	    			n=n+1;
	    		} else
	    		{
	    			n=n-1;	
	    		} 
	    		t9.setText(Integer.toString(n));
		        
		        break;
    		}
		}
		
		
}

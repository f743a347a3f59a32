/*
 * Shows the level list and starts a level when it is tapped. On creation it loads all level rows
 * through Database once, then closes the database. Each tap reopens the database to read that
 * level's state and the heart count: a level with state 1 opens Game only when hearts are left, a
 * level with hearts at zero shows a blocking dialog, and any other state shows a "Locked Level"
 * toast. The back key always returns to MainActivity.
 */
package mete.paritygame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Level extends Activity{
	
	/**
	 * Filled from the database on each tap and used only within that click handler.
	 */
	int state,heart;
	Dialog dialog;
	private List<Item> myitems = new ArrayList<Item>();
	private Database Mydb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		
		Mydb= new Database(Level.this);
		Mydb.opendb();
		// The returned list is the Database object's own list, which the adapter then displays
		// directly.
		myitems = Mydb.getmyitems();
		Mydb.closedb();
		
		ArrayAdapter<Item> adapter= new MyListAdapter();	
		ListView list = (ListView)findViewById(R.id.listView1);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked,
					int position, long id) {
				
				// The database is reopened for each tap because it was closed after the list was
				// loaded.
				Mydb.opendb();
				state = Mydb.getstate(position);
				heart = Mydb.getheart();
				Mydb.closedb();
				if(state==1){
					if(heart == 0){
						dialog = new Dialog(Level.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);
						dialog.show();
						// The dialog cannot be dismissed with the back key; only its button closes
						// it.
						dialog.setCancelable(false);
						
						Button button = (Button) dialog.findViewById(R.id.button1);
						
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}			
						});	
					}
					else {
						// The level number is position plus one, the same id that getstate used,
						// so tapping the first row sends "1" to Game.
						String data = Integer.toString(position+1);
						Bundle bundle = new Bundle();
						Intent intent = new Intent(Level.this,Game.class);
						
						bundle.putString("bundledata", data);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing this activity stops the back key in Game from returning to
						// this list.
						finish();
					 }						
				}
				else {
					Toast.makeText(getApplicationContext(),"Locked Level", Toast.LENGTH_SHORT).show();
				}
			}		
		});	
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back opens MainActivity explicitly and finishes this screen instead of relying on the
		// normal back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK){
    		Intent newintent = new Intent(Level.this,MainActivity.class);
    		startActivity(newintent);
    		finish();
    		return true;
    	}
		return super.onKeyDown(keyCode, event);
	}
	
	  private class MyListAdapter extends ArrayAdapter<Item>{
		  public MyListAdapter() {
			super(Level.this,R.layout.line,myitems);
		  }
		  
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			  // A recycled row view is reused and only a missing one is inflated, so every field
			  // must be set on each call.
			  if(itemView == null){
			  itemView=getLayoutInflater().inflate(R.layout.line,parent,false);
				  }
		
			  Item currentitems = myitems.get(position);
			  ImageView iv = (ImageView) itemView.findViewById(R.id.imageView1);
			  TextView tlevel = (TextView) itemView.findViewById(R.id.textView1);
			  TextView ttime = (TextView) itemView.findViewById(R.id.tv);
			  
			  // A state of 1 shows the check image; every other value shows the lock.
			  if(currentitems.getImage()==1){
				  iv.setImageResource(R.drawable.check);
			  }
			  else {
		   		  iv.setImageResource(R.drawable.lock);
			  } 
			  
			  tlevel.setText(currentitems.getLevel());
			  // A level whose time was never stored shows the placeholder "XX:XX".
			  if(currentitems.getTime()==null){
				  ttime.setText("XX:XX");  
			  }
			  else {
			  ttime.setText(currentitems.getTime());  
			  }
			return itemView;
		  }
	  }
}

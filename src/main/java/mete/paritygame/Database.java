/*
 * Stores and reads the game's persistent data in a SQLite file named game.db, split into three
 * tables: levels holds nine numbers, a state flag and a time per level, colors holds nine flags
 * per level, and items holds one settings row with id 1 (max, heart, stime, sound). Callers must
 * call opendb() before any getter or update and closedb() afterwards, because every method uses
 * the database handle that opendb() sets. Each getter runs a query, copies the wanted column into
 * a field and returns that field, so an empty result yields whatever the previous call left there.
 * DatabaseHelper creates the three tables on first open and recreates them when the version rises.
 */
package mete.paritygame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Database {
	
	private static final String DB_NAME = "game.db";	
	private static final int VERSION = 1;	
	/**
	 * Null until opendb() runs; every getter and update dereferences it, so calling one before
	 * opendb() throws a NullPointerException.
	 */
	private SQLiteDatabase mydatabase;	
	private final Context context;	
	private DatabaseHelper Databasehelper;
	
	/**
	 * Projection used for every levels query; it lists all twelve columns even though most callers
	 * read only one of them.
	 */
	private String[] SELECT_level = new String[]
			{ Database.rid,
			  Database.r1, Database.r2, Database.r3, 
			  Database.r4, Database.r5, Database.r6,
			  Database.r7, Database.r8, Database.r9,
			  Database.rstate, Database.rtime};
	
	/**
	 * Projection for the colors table: the id plus the nine flag columns, read back by getcolor().
	 */
	private String[] SELECT_color = new String[]
			{ Database.rcid,
			  Database.rc1, Database.rc2, Database.rc3,
			  Database.rc4, Database.rc5, Database.rc6,
			  Database.rc7, Database.rc8, Database.rc9};
	
	/**
	 * Projection for the items table; the id column is left out because callers only filter on it
	 * and never read it.
	 */
	private String[] SELECT_item  = new String[]
			{ Database.rmax ,
			  Database.rheart,
			  Database.rstime,
			  Database.rsound};
	
	public static final String db_table_levels = "levels";	
	public static final String rid = "id";
	public static final String r1 = "dn1";	
	public static final String r2 = "dn2";
	public static final String r3 = "dn3";
	public static final String r4 = "dn4";
	public static final String r5 = "dn5";
	public static final String r6 = "dn6";
	public static final String r7 = "dn7";
	public static final String r8 = "dn8";
	public static final String r9 = "dn9";
	public static final String rstate = "dstate";
	public static final String rtime  = "dtime";
	
	public static final String db_table_colors = "colors";	
	public static final String rcid  = "id";
	public static final String rc1 = "dc1";
	public static final String rc2 = "dc2";
	public static final String rc3 = "dc3";
	public static final String rc4 = "dc4";
	public static final String rc5 = "dc5";
	public static final String rc6 = "dc6";
	public static final String rc7 = "dc7";
	public static final String rc8 = "dc8";
	public static final String rc9 = "dc9";
	
	public static final String db_table_items = "items";	
	public static final String ritemid   = "id";
	public static final String rmax      = "dmax";
	public static final String rheart    = "dheart";
	public static final String rstime    = "dstime";
	public static final String rsound    = "dsound";
	
	/**
	 * These fields hold the value read by the most recent call of the matching getter; when a
	 * query matches no row they keep the older value (0 or null before any read) and that is what
	 * gets returned.
	 */
	int getnumber[];
	int getcolor[];
	int getmax,getstate,getlength,getid,getheart,getsound;
	String gettime,getstime;
	/**
	 * Cleared and refilled by each getmyitems() call.
	 */
	private List<Item> getmyitems = new ArrayList<Item>();

	//constructor
	public Database (Context c){
		context = c;		
	}
	//to create and open database
	public Database opendb() throws SQLException {
		// getWritableDatabase() creates game.db and runs DatabaseHelper.onCreate on first use, and
		// throws if the file cannot be opened for writing.
		Databasehelper = new DatabaseHelper(context);
		mydatabase     = Databasehelper.getWritableDatabase();	
		return this;
	}
	//to close;
	public void closedb() {
		// Closing the helper closes mydatabase too, so a later query needs another opendb() call.
		Databasehelper.close();
	}	
	
	/**
	 * Reads the heart count from settings row 1 of the items table.
	 */
	public int getheart(){
		Cursor vtplace = mydatabase.query(Database.db_table_items, SELECT_item, Database.ritemid + "=1", null, null, null, null); 
    	int heartno    = vtplace.getColumnIndex(Database.rheart); 
    	
    	// The loop copies each matching row in turn, so the last row wins; with the id=1 filter
    	// there is at most one.
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.getheart = vtplace.getInt(heartno);
         }
		vtplace.close();
		return getheart;   
	}
	
	public int getsound(){
		Cursor vtplace = mydatabase.query(Database.db_table_items, SELECT_item, Database.ritemid + "=1", null, null, null, null); 
    	int soundno    = vtplace.getColumnIndex(Database.rsound); 
    	
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.getsound = vtplace.getInt(soundno);
         }
		vtplace.close();
		return getsound;   
	}
	
	/**
	 * The level number is pasted straight into the selection text, so level 4 becomes "id=4"; the
	 * result is null if that row's time was never set.
	 */
	public String gettime(int level){
		Cursor vtplace = mydatabase.query(Database.db_table_levels, SELECT_level, Database.rid + "=" + level, null, null, null, null); 
    	int timeno    = vtplace.getColumnIndex(Database.rtime); 
    	
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.gettime = vtplace.getString(timeno);
         }
		vtplace.close();
		return gettime;   
	}
	
	public String getstime(){
		Cursor vtplace = mydatabase.query(Database.db_table_items, SELECT_item, Database.ritemid + "=1", null, null, null, null); 
    	int stimeno    = vtplace.getColumnIndex(Database.rstime); 
    	
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.getstime = vtplace.getString(stimeno);
         }
		vtplace.close();
		return getstime;   
	}
	
	/**
	 * ps is a zero-based list position while level ids start at 1, so position 0 reads the row
	 * with id 1.
	 */
	public int getstate(int ps){//position
		Cursor vtplace = mydatabase.query(Database.db_table_levels, SELECT_level, Database.rid + "=" + (ps+1), null, null, null, null); 
    	int stateno    = vtplace.getColumnIndex(Database.rstate); 
    	
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.getstate = vtplace.getInt(stateno);
         }
		vtplace.close();
		return getstate;   
	}
	
	public int getmax(){
		Cursor vtplace = mydatabase.query(Database.db_table_items, SELECT_item, Database.ritemid + "=1", null, null, null, null); 
    	int maxno    = vtplace.getColumnIndex(Database.rmax); 
    	
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.getmax = vtplace.getInt(maxno);
         }
		vtplace.close();
		return getmax;   
	}
	
	/**
	 * Counts the rows of the levels table by stepping through a cursor instead of calling
	 * getCount().
	 */
	public int getlength(){
		getlength = 0;
		// The selection is the bare column name "id", which SQLite treats as a condition that is
		// true for every row whose id is non-zero.
		Cursor vtplace = mydatabase.query(Database.db_table_levels, SELECT_level, Database.rid, null, null, null, null); 
    	
    	for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
         	this.getlength++;
         }
		vtplace.close();
		return getlength;   
	}

	public int[] getnumber(int level)
	{
		// A new array is made on each call, so arrays returned earlier are not overwritten; if no
		// row matches, all nine entries stay 0.
		getnumber = new int[9];
		
		Cursor vtplace = mydatabase.query(Database.db_table_levels, SELECT_level, Database.rid + "=" + level, null, null, null, null); 
    	int r1no = vtplace.getColumnIndex(Database.r1); 
    	int r2no = vtplace.getColumnIndex(Database.r2); 
    	int r3no = vtplace.getColumnIndex(Database.r3);  
    	int r4no = vtplace.getColumnIndex(Database.r4); 
    	int r5no = vtplace.getColumnIndex(Database.r5); 
    	int r6no = vtplace.getColumnIndex(Database.r6);
    	int r7no = vtplace.getColumnIndex(Database.r7); 
    	int r8no = vtplace.getColumnIndex(Database.r8); 
    	int r9no = vtplace.getColumnIndex(Database.r9);
    	
        for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
        	this.getnumber[0] = vtplace.getInt(r1no);
         	this.getnumber[1] = vtplace.getInt(r2no);
         	this.getnumber[2] = vtplace.getInt(r3no);
         	this.getnumber[3] = vtplace.getInt(r4no);
         	this.getnumber[4] = vtplace.getInt(r5no);
         	this.getnumber[5] = vtplace.getInt(r6no);
         	this.getnumber[6] = vtplace.getInt(r7no);
         	this.getnumber[7] = vtplace.getInt(r8no);
         	this.getnumber[8] = vtplace.getInt(r9no);
        }	
        vtplace.close();
        return getnumber;	
	}
	
	public int[] getcolor(int level)
	{
		getcolor = new int[9];
		
		// The colors table is keyed by the same level number as the levels table, so row id 2 here
		// belongs to level 2.
		Cursor vtplace = mydatabase.query(Database.db_table_colors, SELECT_color, Database.rcid + "=" + level, null, null, null, null); 
    	int c1no = vtplace.getColumnIndex(Database.rc1); 
    	int c2no = vtplace.getColumnIndex(Database.rc2); 
    	int c3no = vtplace.getColumnIndex(Database.rc3);  
    	int c4no = vtplace.getColumnIndex(Database.rc4); 
    	int c5no = vtplace.getColumnIndex(Database.rc5); 
    	int c6no = vtplace.getColumnIndex(Database.rc6);
    	int c7no = vtplace.getColumnIndex(Database.rc7); 
    	int c8no = vtplace.getColumnIndex(Database.rc8); 
    	int c9no = vtplace.getColumnIndex(Database.rc9);
    	
        for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
        	this.getcolor[0] = vtplace.getInt(c1no);
         	this.getcolor[1] = vtplace.getInt(c2no);
         	this.getcolor[2] = vtplace.getInt(c3no);
         	this.getcolor[3] = vtplace.getInt(c4no);
         	this.getcolor[4] = vtplace.getInt(c5no);
         	this.getcolor[5] = vtplace.getInt(c6no);
         	this.getcolor[6] = vtplace.getInt(c7no);
         	this.getcolor[7] = vtplace.getInt(c8no);
         	this.getcolor[8] = vtplace.getInt(c9no);
        }	
        vtplace.close();
        return getcolor;	
	}	
	
	/**
	 * Writes to settings row 1 only; if that row does not exist the update changes nothing and
	 * raises no error.
	 */
	public void updateheart(int heart){
		ContentValues cvupdate = new ContentValues();
		cvupdate.put(Database.rheart, heart);
		mydatabase.update(Database.db_table_items, cvupdate, Database.ritemid + "=1", null);
	}
	
	public void updatesound(boolean sound){
		ContentValues cvupdate = new ContentValues();
		// The boolean is stored as an integer, 1 or 0, which is why getsound() can read it back
		// with getInt().
		cvupdate.put(Database.rsound, sound);
		mydatabase.update(Database.db_table_items, cvupdate, Database.ritemid + "=1", null);
	}
	
	public void updatestime(String stime){
		ContentValues cvupdate = new ContentValues();
		cvupdate.put(Database.rstime, stime);
		mydatabase.update(Database.db_table_items, cvupdate, Database.ritemid + "=1", null);
	}
	
	public void updatetime(String time,int level){//update time for that level
		ContentValues cvupdate = new ContentValues();
		cvupdate.put(Database.rtime, time);
		mydatabase.update(Database.db_table_levels, cvupdate, Database.rid + "=" + level, null);
	}
	
	public void updatemax(int max){
		ContentValues cvupdate = new ContentValues();
		cvupdate.put(Database.rmax, max);
		mydatabase.update(Database.db_table_items, cvupdate, Database.ritemid + "=1", null);
	}
	
	/**
	 * Marks a level with state true; nothing in this class sets it back to false.
	 */
	public void updatestate(int level){//update state for that level
		ContentValues cvupdate = new ContentValues();
		// true is stored as 1, the value Level checks for before it lets a level be opened.
		cvupdate.put(Database.rstate, true);
		mydatabase.update(Database.db_table_levels, cvupdate, Database.rid + "=" + level, null);
	}
	
	/**
	 * Builds one Item per level row, in the cursor's order, from the id, the state and the time.
	 */
	public List<Item> getmyitems()
	{	
		// The same list object is returned on every call, so clearing it here also empties any
		// list a caller still holds from an earlier call.
		getmyitems.clear();
		Cursor vtplace = mydatabase.query(Database.db_table_levels, SELECT_level, Database.rid, null, null, null, null); 
		int idno      = vtplace.getColumnIndex(Database.rid);
		int stateno   = vtplace.getColumnIndex(Database.rstate); 
        int timeno     = vtplace.getColumnIndex(Database.rtime); 
    
        for(vtplace.moveToFirst(); !vtplace.isAfterLast(); vtplace.moveToNext()) {
        	this.getid     = vtplace.getInt(idno);
        	this.getstate  = vtplace.getInt(stateno);
         	this.gettime   = vtplace.getString(timeno);
         	
    		// The label is built from the id, so the row with id 3 is shown as "Level-3".
    		getmyitems.add(new Item("Level-" + Integer.toString(getid),gettime,getstate));
        }	
        vtplace.close();
        return getmyitems;
	}
	
	/**
	 * Returns true when the levels table has at least one row with a non-zero id, letting callers
	 * find out whether level data has been stored yet.
	 */
	public boolean checktable(){
		Cursor vtplace = mydatabase.query(Database.db_table_levels, SELECT_level, Database.rid, null, null, null, null); 
		
		if(vtplace.getCount()!= 0){
			if  ( !vtplace.isClosed() ) vtplace.close();
			return true;
		}
		else {
			if  ( !vtplace.isClosed() ) vtplace.close();
			return false;
		}
			
	}
	
	/**
	 * SQLiteOpenHelper subclass that opens game.db at VERSION and creates or rebuilds the schema
	 * when needed.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		//runs when the database is first created
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table uses an autoincrement integer id as its primary key, which is what the
			// "id=" selections elsewhere match.
			db.execSQL("CREATE TABLE " + db_table_levels  + " (" + 
			           rid + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					   r1  + " INTEGER," + 
			           r2  + " INTEGER," +
					   r3  + " INTEGER," +
			           r4  + " INTEGER," +
					   r5  + " INTEGER," +
			           r6  + " INTEGER," +
					   r7  + " INTEGER," +
			           r8  + " INTEGER," +
					   r9  + " INTEGER," +
			           rstate        + "  BOOL," +
					   rtime         + " STRING);");
			
			db.execSQL("CREATE TABLE " + db_table_colors + " (" + 
			           rcid   + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					   rc1 + "  BOOL," + 
			           rc2 + "  BOOL," + 
					   rc3 + "  BOOL," + 
			           rc4 + "  BOOL," + 
					   rc5 + "  BOOL," + 
			           rc6 + "  BOOL," + 
					   rc7 + "  BOOL," + 
			           rc8 + "  BOOL," + 
					   rc9 + "  BOOL);");	
			
			db.execSQL("CREATE TABLE " + db_table_items + " (" + 
					   ritemid   + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					   rmax      + " INTEGER," + 
					   rheart    + " INTEGER," + 
					   rstime    + " STRING," + 
					   rsound    + " BOOL);");	
		}

		//runs when the database version is raised
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops all three tables and recreates them empty, so every stored time,
			// state and setting is lost.
			db.execSQL("DROP TABLE IF EXISTS " + db_table_levels);
			db.execSQL("DROP TABLE IF EXISTS " + db_table_colors);
			db.execSQL("DROP TABLE IF EXISTS " + db_table_items);
			onCreate(db);
		}			
	}
}

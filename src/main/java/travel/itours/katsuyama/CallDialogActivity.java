/*
 * Turns the message and beacon fields of its launching Intent into a two-button alert, then can
 * hand those fields on to MainActivity. Every branch finishes the activity on either button. The
 * positive button also calls onClickStartBtn, which forwards the stored fields.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class CallDialogActivity extends Activity{
	/**
	 * Both are set on each onCreate; app_name is the dialog title.
	 */
	static  String app_name;
	static  String app_url;
	String title;
	String object_id;
	String name;
	String action_type;
	String action_msg;
	String action_id;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	app_name = getString(R.string.app_name);
    	app_url = getPackageName();
        
        // The launching Intent must carry extras with a non-null "beacon_action_type", or the
        // equals checks below throw.
        Bundle extras = getIntent().getExtras();
        String msg = extras.getString("msg");
        title = extras.getString("beacon_title");
        object_id = extras.getString("beacon_object_id");
        name = extras.getString("beacon_name");
        action_type = extras.getString("beacon_action_type");
        action_msg = extras.getString("beacon_action_msg");
        action_id = extras.getString("beacon_action_id");
        
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	// Type "1" and any type outside "1" to "8" get the same buttons. Only types "1" to "8"
    	// show action_msg; the last branch shows "msg" instead.
    	if(action_type.equals("1")){

    		AlertDialog alert = builder
    		.setTitle(app_name)
    		.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int id){
    			dialog.cancel();
    			CallDialogActivity.this.finish();
    			}
    		})
    		.setPositiveButton("アプリを起動",new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int id){
    					dialog.cancel();
    					// finish only marks the activity to close, so onClickStartBtn still runs
    					// after it in the same handler.
    					CallDialogActivity.this.finish();
    					onClickStartBtn();
    					
    				}
    		})
    		.setMessage(action_msg)
    		.create();

        	alert.show();
 	    	
    	}else if(action_type.equals("2") || action_type.equals("3") || action_type.equals("4") 
    			|| action_type.equals("5") || action_type.equals("6") || action_type.equals("7") || action_type.equals("8")){

    		AlertDialog alert = builder
    		.setTitle(app_name)
    		.setNegativeButton("いいえ",new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int id){
    			dialog.cancel();
    			CallDialogActivity.this.finish();
    			}
    		})
    		.setPositiveButton("はい",new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int id){
    					dialog.cancel();
    					CallDialogActivity.this.finish();
    					onClickStartBtn();
    					
    				}
    		})
    		.setMessage(action_msg)
    		.create();

        	alert.show();
    		
    	}else{
    		
       	AlertDialog alert = builder
    		.setTitle(app_name)
    		.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int id){
    			dialog.cancel();
    			CallDialogActivity.this.finish();
    			}
    		})
    		.setPositiveButton("アプリを起動",new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int id){
    					dialog.cancel();
    					CallDialogActivity.this.finish();
    					onClickStartBtn();
    					
    				}
    		})
    		.setMessage(msg)
    		.create();

        	alert.show();
    		
    	}

    	
    	
    }
    
    /**
     * Copies the fields read in onCreate into an explicit Intent for MainActivity. The object id
     * is sent under "object_id" rather than its incoming key, and beacon_flag is set to 1.
     */
    public void onClickStartBtn(){
        Intent intent_app = new Intent(CallDialogActivity.this, MainActivity.class);
     	intent_app.setAction(Intent.ACTION_VIEW);
     	intent_app.putExtra("beacon_title", title);
     	intent_app.putExtra("object_id", object_id);
     	intent_app.putExtra("name", name);
     	intent_app.putExtra("beacon_action_type", action_type);
     	intent_app.putExtra("beacon_action_msg", action_msg);
     	intent_app.putExtra("beacon_action_id", action_id);
     	intent_app.putExtra("beacon_flag", 1);
    	startActivity(intent_app);
		 

    }

}

/*
 * Lists the stored memories of one of two kinds, speaker connections or sound settings, and lets
 * the user create, update, delete and open them. The kind comes from an intent extra read in
 * onCreate. Every DBOperation list query is handed mMemoryHandler, whose handleMessage pushes the
 * returned list into the adapter, the SlideListView and the New button state. New memories are
 * written when an INSERT_MEMORY broadcast reaches mSpeakerInfoReceiver, while the adapter calls
 * back through OnAmpDataButtonClickListener for updates, deletes and selections. The current
 * memory names are shared with other screens through RecievedDataHandler and re-read when a
 * started editor returns.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.adapter.AmpDataMemoryAdapter;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SoundMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.dialog.AmpDataMemoryExistsDialog;
import com.renvetro.spa.dspampctrl.ampDataMemory.dialog.AmpDataMemoryNewSettingDialog;
import com.renvetro.spa.dspampctrl.ampDataMemory.dialog.WarningDialog;
import com.renvetro.spa.dspampctrl.ampDataMemory.listener.OnAmpDataButtonClickListener;
import com.renvetro.spa.dspampctrl.ampDataMemory.view.slidelistview.SlideListView;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import java.util.ArrayList;

/**
 * Activity that works as list host, broadcast target and adapter callback. mType is fixed for its
 * lifetime and decides which table every query, insert, update and delete touches.
 */
public class AmpDataMemoryActivity extends AudioEffectActivity implements View.OnClickListener,OnAmpDataButtonClickListener
{
    public final static String TAG = "AmpDataMemoryActivity";
    /**
     * Values for mType, the adapter's type argument and the request code passed to
     * startActivityForResult.
     */
    public final static int SPEAKER_CONNECTIONS = 0;
    public final static int SOUND_SETTING = 1;    
    
    public TextView mTitleTv;
    public TextView mNameTv;
    public TextView mNewTv;    
    public TextView mBackTv;    
    public Button mBackBtn;  
    public Spinner mSpinner;
    private AmpDataMemoryAdapter mMemoryAdapter;
    
    private SlideListView mMemoryList;  
    private ArrayList<SpeakerMemoryBean> mMemorys;
    /**
     * SPEAKER_CONNECTIONS or SOUND_SETTING, read once in onCreate. In most branches any value
     * other than SPEAKER_CONNECTIONS is handled as sound settings, but the name label is only
     * filled for exactly SOUND_SETTING.
     */
    private int mType;
    
    /**
     * Receives the query results from DBOperation. It must exist before initView runs, because
     * initView issues the first query with it.
     */
    private Handler mMemoryHandler;
    private RecievedDataHandler mRecievedDataHandler;
    
    private AmpDataMemoryNewSettingDialog mNewSettingDialog;
    
    /**
     * Names of the currently active memories, copied from RecievedDataHandler once in initView.
     * The label is later refreshed from the handler itself, not from these fields.
     */
    private String mCurreenSoundName;
    private String mCurrentAmpName;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "***onCreate***");
        setContentView(R.layout.amp_data_memory_activity_main_layout);
        
        // If the extra is missing, the screen defaults to speaker connections.
        mType = getIntent().getIntExtra("hk.com.soundmx.audioeffect.SET_TYPE", SPEAKER_CONNECTIONS);
        
        // The order matters here: initHandler must come first so that mMemoryHandler is non-null
        // when initView starts the first database query.
        initHandler();
        initView();        
    }
    
    public void initView()
    {        
        // Obtained from RecievedDataHandler with this activity. It supplies the current memory
        // names and, for sound inserts, the sound data that is copied into new memories.
        mRecievedDataHandler = RecievedDataHandler.getRecievedDataHandler(AmpDataMemoryActivity.this);
        mCurrentAmpName = mRecievedDataHandler.getmCurrentAmpName();
        mCurreenSoundName = mRecievedDataHandler.getmCurrentSoundDataName();
        mTitleTv = (TextView) findViewById(R.id.id_amp_data_memory_title_tv);
        mTitleTv.setText(mType==SPEAKER_CONNECTIONS ? getString(R.string.s_speaker_info_speaker_connection) : getString(R.string.s_speaker_info_sound_setting));

        mBackTv = (TextView)findViewById(R.id.id_amp_data_memory_back_tv);
        mBackTv.setOnClickListener(new View.OnClickListener()
        {         
            @Override
            public void onClick(View v)
            {
                finish();                
            }
        });
        mNameTv = (TextView)findViewById(R.id.id_amp_data_memory_cur_memory_name_tv);
        // The label only gets text and a click listener when a current name exists. Tapping it
        // opens the matching editor without memory extras and clears the adapter's selected row to
        // -1.
        if(mType==SPEAKER_CONNECTIONS)
        {
            if(mCurrentAmpName!=null)
            {
                mNameTv.setText(mCurrentAmpName); 
                mNameTv.setOnClickListener(new View.OnClickListener()
                {         
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(AmpDataMemoryActivity.this, SpeakerConnectionActivity.class);
                        startActivity(intent);
                        mMemoryAdapter.setmSelectIndex(-1);
                    }
                });                 
            }            
        }
        else if(mType==SOUND_SETTING)
        {
            if(mCurreenSoundName!=null)
            {
                Log.v(TAG, "mCurreenSoundName:");
                mNameTv.setText(mCurreenSoundName); 
                mNameTv.setOnClickListener(new View.OnClickListener()
                {         
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(AmpDataMemoryActivity.this, SoundSettingActivity.class);
                        startActivity(intent);
                        mMemoryAdapter.setmSelectIndex(-1);
                    }
                }); 
            }            
        }      
        mNewTv = (TextView)findViewById(R.id.id_amp_data_memory_new_tv);
        // New does not insert anything itself; it only opens the new-setting dialog. Rows are
        // created in mSpeakerInfoReceiver when an INSERT_MEMORY broadcast arrives.
        mNewTv.setOnClickListener(this);
        
        mBackBtn = (Button)findViewById(R.id.id_amp_data_memory_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener()
        {         
            @Override
            public void onClick(View v)
            {
                finish();                
            }
        });
        
        mMemoryList = (SlideListView)findViewById(R.id.id_amp_data_memory_list);
        // The adapter gets mType so that its rows are shown and reported back as the same kind
        // this screen queries.
        mMemoryAdapter = new AmpDataMemoryAdapter(this,mType);
        mMemoryAdapter.setListener(this);
        mMemoryList.setAdapter(mMemoryAdapter);
        // As soon as the user starts dragging the list, any inline edit field in the adapter is
        // hidden, so it does not stay open over scrolled rows.
        mMemoryList.setOnScrollListener(new AbsListView.OnScrollListener()
        {            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch(scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mMemoryAdapter.setEditTextGone();
                        break;
                }
            }            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {        
                   
            }
        });        
        // Rows slide in one direction only, which is set through SlideMode.RIGHT.
        mMemoryList.setSlideMode(SlideListView.SlideMode.RIGHT);   
        
        // Loads the initial list; the result arrives in mMemoryHandler rather than as a return
        // value.
        if(mType==SPEAKER_CONNECTIONS)
        {
            DBOperation.queryAllSpeakerMemoryBean(this, mMemoryHandler);
        }
        else
        {
            DBOperation.queryAllSoundMemoryBean(this, mMemoryHandler);
        }                
        
        // The INSERT_MEMORY action does the real work. The other three actions are registered too,
        // but their branches in onReceive contain no code.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("hk.com.soundmx.audioeffect.UPDATA_MEMORY");
        mIntentFilter.addAction("hk.com.soundmx.audioeffect.INSERT_MEMORY");
        mIntentFilter.addAction("hk.com.soundmx.audioeffect.DELETE_MEMORY");
        mIntentFilter.addAction("hk.com.soundmx.audioeffect.SELECT_MEMORY");
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older versions use the two-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mSpeakerInfoReceiver,mIntentFilter,Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mSpeakerInfoReceiver,mIntentFilter);
        }
        
    }
    
    /**
     * Builds the handler that turns DBOperation results into list state. Created with the
     * no-argument constructor, it runs on the looper of the thread that calls initHandler, which
     * is the UI thread when called from onCreate.
     */
    public void initHandler()
    {
        mMemoryHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                
                switch(msg.what)
                {
                    // what 1 carries the speaker memory list and what 8 the sound memory list.
                    // Each is cast from msg.obj, so the sender must put the matching list type
                    // there.
                    case 1:
                        ArrayList<SpeakerMemoryBean> speakerMemorys = (ArrayList<SpeakerMemoryBean>)msg.obj;
                        if(speakerMemorys!=null)
                        {
                            mMemoryAdapter.setSpeakerMemorys(speakerMemorys);
                            mMemoryList.setMemorySize(speakerMemorys.size());
                            mMemoryAdapter.setmSpeakerMemorysSize(speakerMemorys.size());
                            // A cap of 50 memories: with 50 or more the New button is disabled,
                            // for example 50 → disabled and 49 → enabled. A null list only resets
                            // the sizes to 0 and leaves the button state as it was.
                            if(speakerMemorys.size()>=50)
                            {
                                setNextBtnEnabled(false);
                            }
                            else
                            {
                                setNextBtnEnabled(true);
                            }
                        }
                        else
                        {
                            // A null result is treated as an empty list. The sizes are zeroed and
                            // the adapter is redrawn, but its previous list object is not
                            // replaced.
                            mMemoryList.setMemorySize(0);
                            mMemoryAdapter.setmSpeakerMemorysSize(0);
                            mMemoryAdapter.notifyDataSetChanged();                            
                        }                        
                        break;                   
                    case 8:
                        ArrayList<SoundMemoryBean> soundMemorys = (ArrayList<SoundMemoryBean>)msg.obj;
                        if(soundMemorys!=null)
                        {
                            mMemoryAdapter.setSoundMemorys(soundMemorys);
                            mMemoryList.setMemorySize(soundMemorys.size());
                            mMemoryAdapter.setmSoundMemorysSize(soundMemorys.size());
                            if(soundMemorys.size()>=50)
                            {
                                setNextBtnEnabled(false);
                            }
                            else
                            {
                                setNextBtnEnabled(true);
                            }
                        }
                        else
                        {
                            mMemoryList.setMemorySize(0);                            
                            mMemoryAdapter.setmSoundMemorysSize(0);
                            mMemoryAdapter.notifyDataSetChanged();                            
                        }                                                
                        break;                   
                    default:
                        break;
                }                
            }            
        };        
    }
    
    /**
     * Teardown must mirror initView. The receiver registered there is unregistered here, and the
     * adapter gets a final updataMemorys call for its last touched row, with false as the flag.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.v(TAG, "***onDestroy***");
        // unregisterReceiver throws if the receiver was never registered, which relies on initView
        // having run in onCreate.
        unregisterReceiver(mSpeakerInfoReceiver);
        if(mMemoryAdapter!=null)
        {
            mMemoryAdapter.updataMemorys(mMemoryAdapter.getmTouchItemPosition(),false);
        } 
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.v(TAG, "***onPause***");
    }
    
    @Override
    protected void onResume()
    {   
        super.onResume();  
        Log.v(TAG, "***onResume***");
    }    
    
    /**
     * Handles the memory broadcasts for the kind given by mType. For INSERT_MEMORY it either warns
     * about an empty name, reports an existing name, or writes a new memory row followed by its
     * ten data rows.
     */
    private BroadcastReceiver mSpeakerInfoReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("hk.com.soundmx.audioeffect.INSERT_MEMORY".equals(action))
            {
                String memoryName = intent.getStringExtra("hk.com.soundmx.audioeffect.INSERT_MEMORY");
                // Only an exact empty string triggers the warning. Any other value, including a
                // null extra, goes on to the existence check.
                if("".equals(memoryName))
                {
                    showNewMemoryWarningDialog();
                }
                else
                {
                    // Id 0 names no memory (ids start at 1), so any memory with this name counts;
                    // -1 would make the check always pass.
                    if(mType==SPEAKER_CONNECTIONS)
                    {   
                        if(!DBOperation.isSpeakerMemoryNameExist(AmpDataMemoryActivity.this, memoryName, 0))
                        {
                            SpeakerMemoryBean speakerMemoryBean = new SpeakerMemoryBean();             
                            speakerMemoryBean.setMemoryName(memoryName);
                            speakerMemoryBean.setMemoryMemo1("");
                            speakerMemoryBean.setMemoryMemo2("");
                            speakerMemoryBean.setMemoryMemo3("");
                            // Returns the new row id, or -1 when the insert failed. On -1 nothing
                            // else is written and the list is not reloaded.
                            long row = DBOperation.insertSpeakerMemoryBean(speakerMemoryBean, AmpDataMemoryActivity.this);
                            Log.v(TAG, "row:"+row);
                            if(row!=-1)
                            {                
                                DBOperation.queryAllSpeakerMemoryBean(AmpDataMemoryActivity.this, mMemoryHandler);
                                // Scrolls to the position equal to the adapter's stored speaker
                                // count, aiming at the end of the list. This is skipped when the
                                // count is zero.
                                if(mMemoryAdapter.getmSpeakerMemorysSize()!=0)
                                {
                                    mMemoryList.setSelection(mMemoryAdapter.getmSpeakerMemorysSize());                                   
                                }
                                // The id of the most recently inserted speaker memory links the
                                // ten default speaker rows to the memory that was just created.
                                int memoryId = DBOperation.queryLastSpeakerMemoryId(AmpDataMemoryActivity.this);
                                
                                // Default data for the ten speakers of the new memory
                                ArrayList<SpeakerDataBean> speakerDataBeans = new ArrayList<SpeakerDataBean>();
                                // Indexes run from 1 to 10. Every speaker starts open with bridge
                                // mode 0, channel -1 and type -1. Speakers 1 to 6 (i < 6) get
                                // position -1, and speakers 7 to 10 get position 0.
                                for(int i = 0; i < 10; i++)
                                {
                                    SpeakerDataBean speakerDataBean = new SpeakerDataBean();
                                    speakerDataBean.setIndex(i+1);
                                    if(i<6)
                                    {
                                        speakerDataBean.setIsOpen(1);
                                        speakerDataBean.setBridgeMode(0);
                                        speakerDataBean.setPosition(-1);
                                    }
                                    else
                                    {
                                        speakerDataBean.setIsOpen(1);
                                        speakerDataBean.setBridgeMode(0);
                                        speakerDataBean.setPosition(0);
                                    }       
                                    speakerDataBean.setChannel(-1);
                                    speakerDataBean.setType(-1);
                                    speakerDataBean.setMemoryId(memoryId);
                                    speakerDataBeans.add(speakerDataBean);
                                }
                                
                                // All ten beans are built first and then inserted one by one under
                                // the same memoryId. The insert results are not checked.
                                for(int i = 0; i < 10; i++)
                                {
                                    SpeakerDataBean speakerDataBean = speakerDataBeans.get(i);
                                    DBOperation.insertSpeakerDataBean(speakerDataBean, AmpDataMemoryActivity.this);
                                }
                            }
                        }
                        else
                        {
                            showAmpDataMemoryExistsDialog();
                        }
                        
                    }
                    else
                    {
                        // Same flow as the speaker branch, but using the sound tables, with the
                        // sound data taken from RecievedDataHandler instead of being built here.
                        if(!DBOperation.isSoundMemoryNameExist(AmpDataMemoryActivity.this, memoryName, 0))
                        {
                            SoundMemoryBean soundMemoryBean = new SoundMemoryBean();             
                            soundMemoryBean.setMemoryName(memoryName);
                            soundMemoryBean.setMemoryMemo1("");
                            soundMemoryBean.setMemoryMemo2("");
                            soundMemoryBean.setMemoryMemo3("");
                            long row = DBOperation.insertSoundMemoryBean(soundMemoryBean, AmpDataMemoryActivity.this);
                            if(row!=-1)
                            {                
                                DBOperation.queryAllSoundMemoryBean(AmpDataMemoryActivity.this, mMemoryHandler);
                                if(mMemoryAdapter.getmSoundMemorysSize()!=0)
                                {
                                    mMemoryList.setSelection(mMemoryAdapter.getmSoundMemorysSize());                                   
                                }
                                int memoryId = DBOperation.queryLastSoundMemoryId(AmpDataMemoryActivity.this);
                                // Resets the handler's sound data to defaults for the new memory
                                // id. This happens before the backup entry is read, so the order
                                // of these two calls matters.
                                mRecievedDataHandler.setAllSoundsDefaultValue(memoryId);
                                // Takes the sound data set chosen by getSoundSettingDataBackUp
                                // from the handler's sound setting data.
                                ArrayList<SoundDataBean> originalSoundDatas = mRecievedDataHandler.getmSoundSettingData().get(mRecievedDataHandler.getSoundSettingDataBackUp());  
                                // Rows are copied only when exactly ten entries exist. With null
                                // or any other count, the new sound memory is saved without sound
                                // data rows.
                                if(originalSoundDatas!=null&&originalSoundDatas.size()==10)
                                {
                                    for(int i = 0; i < 10; i++)
                                    {
                                        SoundDataBean soundDataBean = originalSoundDatas.get(i);
                                        DBOperation.insertSoundDataBean(soundDataBean, AmpDataMemoryActivity.this,memoryId);
                                    }
                                }                                
                            }                            
                        }
                        else
                        {
                            showAmpDataMemoryExistsDialog();
                        }                                            
                    }                    
                }                
            }
            else if("hk.com.soundmx.audioeffect.UPDATA_MEMORY".equals(action))
            {
                
            }
            else if("hk.com.soundmx.audioeffect.DELETE_MEMORY".equals(action))
            { 
                
            }
            else if("hk.com.soundmx.audioeffect.SELECT_MEMORY".equals(action))
            {                 
                
            }
        }
        
    };    
    
    /**
     * Shared click handler. The back text view also has its own listener set in initView, and the
     * New text view arrives here to open the dialog.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
           case R.id.id_amp_data_memory_back_tv:
               finish();
               break;
           case R.id.id_amp_data_memory_new_tv:
               showNewSettingDialog();
               break;
        }        
    }
    
    /**
     * Turns the New button on or off. When on, it uses the mytextview_bg colour state list,
     * applied only when it is non-null; when off, it uses a fixed gray and ignores clicks.
     */
    public void setNextBtnEnabled(boolean flag)
    {
        if(flag)
        {
            ColorStateList csl = getResources().getColorStateList(R.color.mytextview_bg);   
            if (csl != null) 
            {    
                mNewTv.setTextColor(csl);
            }  
            mNewTv.setEnabled(true);
        }
        else
        {
            mNewTv.setTextColor(getResources().getColor(R.color.colorGray));
            mNewTv.setEnabled(false);
        }
    }
    
    /**
     * Keeps the latest new-setting dialog in mNewSettingDialog. Each call creates and shows a
     * fresh instance.
     */
    public void showNewSettingDialog()
    {
        mNewSettingDialog = new AmpDataMemoryNewSettingDialog(AmpDataMemoryActivity.this);
        mNewSettingDialog.show();
    }
    
    /**
     * Shown by the receiver when the entered name already belongs to a memory of the current kind.
     */
    public void showAmpDataMemoryExistsDialog()
    {
        AmpDataMemoryExistsDialog existsDialog = new AmpDataMemoryExistsDialog(AmpDataMemoryActivity.this);
        existsDialog.show();
    }
    
    /**
     * Shown by the receiver when INSERT_MEMORY carries an empty name.
     */
    public void showNewMemoryWarningDialog()
    {
        WarningDialog warningDialog = new WarningDialog(AmpDataMemoryActivity.this,R.string.s_amp_data_memory_warning);
        warningDialog.show();
    }
    
    @Override
    public void onInsert(int type,Object memoryBean)
    {
        
    }
    
    /**
     * Adapter callback for an edited memory. It dispatches on the type argument, not on mType, so
     * the bean must match that type for the cast to succeed.
     */
    @Override
    public void onUpdata(int type,Object memoryBean)
    {
        if(type==SPEAKER_CONNECTIONS)
        {
            SpeakerMemoryBean speakerMemoryBean = (SpeakerMemoryBean)memoryBean;
            long row = DBOperation.updataSpeakerMemoryBean(AmpDataMemoryActivity.this, speakerMemoryBean);
            // A count of 0 means no row changed, and then the list is not reloaded. Any other
            // count reloads the full list through mMemoryHandler.
            if(row!=0)
            {
                DBOperation.queryAllSpeakerMemoryBean(AmpDataMemoryActivity.this, mMemoryHandler);
            }
        }
        else
        {
            SoundMemoryBean soundMemoryBean = (SoundMemoryBean)memoryBean;
            long row = DBOperation.updataSoundMemoryBean(AmpDataMemoryActivity.this, soundMemoryBean);
            if(row!=0)
            {
                DBOperation.queryAllSoundMemoryBean(AmpDataMemoryActivity.this, mMemoryHandler);
            }
        }
    }
    
    /**
     * Deletes a memory and, if the delete did not return -1, reloads the list and removes the
     * memory's data rows by the same memoryId.
     */
    @Override
    public void onDelete(int type,int memoryId)
    {
        if(type==SPEAKER_CONNECTIONS)
        {
            int row = DBOperation.delectSpeakerMemoryBean(AmpDataMemoryActivity.this, memoryId);
            if(row!=-1)
            {
                DBOperation.queryAllSpeakerMemoryBean(AmpDataMemoryActivity.this, mMemoryHandler);
                DBOperation.delectSpeakerDataBean(AmpDataMemoryActivity.this, memoryId);                
            }   
            // The list's size is set to the adapter's stored count minus one, for example 5 → 4.
            // This runs whether or not the delete succeeded.
            mMemoryList.setMemorySize(mMemoryAdapter.getmSpeakerMemorysSize() - 1);
        }
        else
        {
            int row = DBOperation.delectSoundMemoryBean(AmpDataMemoryActivity.this, memoryId);
            if(row!=-1)
            {
                DBOperation.queryAllSoundMemoryBean(AmpDataMemoryActivity.this, mMemoryHandler);
                DBOperation.delectSoundDataBean(AmpDataMemoryActivity.this, memoryId);
            }    
            mMemoryList.setMemorySize(mMemoryAdapter.getmSoundMemorysSize() - 1);
        }
    }
    
    /**
     * Opens the editor for the tapped memory, passing its name and id. The branch follows mType
     * rather than the type argument, and the request code is the matching type constant.
     */
    @Override
    public void onSelect(int type,String memoryName,int memoryId)
    {
        if(mType==SPEAKER_CONNECTIONS)
        {
            Intent intent = new Intent(AmpDataMemoryActivity.this, SpeakerConnectionActivity.class);
            intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", memoryName);
            intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_ID", memoryId);
            startActivityForResult(intent, SPEAKER_CONNECTIONS);
        }
        else
        {
            Intent intent = new Intent(AmpDataMemoryActivity.this, SoundSettingActivity.class);
            intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", memoryName);
            intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_ID", memoryId);
            startActivityForResult(intent, SOUND_SETTING);
        }
    }
    
    /**
     * Ignores the request and result codes. After any editor returns, it refreshes the label from
     * RecievedDataHandler, because the editor may have changed the current memory name there; a
     * null name leaves the old text in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);        
        Log.v(TAG, "resultCode:"+resultCode+",resultCode:"+resultCode);
        if(mType==SPEAKER_CONNECTIONS)
        {
            if(mRecievedDataHandler.getmCurrentAmpName()!=null)
            {
                mNameTv.setText(mRecievedDataHandler.getmCurrentAmpName());
            }
        }
        else if(mType==SOUND_SETTING)
        {
            if(mRecievedDataHandler.getmCurrentSoundDataName()!=null)
            {
                mNameTv.setText(mRecievedDataHandler.getmCurrentSoundDataName());
            }
        }
    } 
    
}

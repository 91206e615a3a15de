/*
 * Shows a fixed list of 50 slots of stored speaker memories (type 0) or sound memories (any other
 * type), each with a name and three memos, lets the user pick, edit or delete a slot, and reports
 * those actions to an OnAmpDataButtonClickListener. setSpeakerMemorys or setSoundMemorys pads the
 * beans to 50 slots and copies their text into mListStrs. getView then draws from mListStrs, and
 * its text watchers write every keystroke back into it. A long press puts the row into edit mode,
 * recorded in viewVisibilitys under mTouchItemPosition; a later tap commits through updataMemorys,
 * which checks the name against the database before calling onUpdata. The list setter matching
 * mType and setListener must both run before the user acts, because the click handlers read the
 * lists and call the listener.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SoundMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.dialog.AmpDataMemoryExistsDialog;
import com.renvetro.spa.dspampctrl.ampDataMemory.listener.OnAmpDataButtonClickListener;
import com.renvetro.spa.dspampctrl.ampDataMemory.view.slidelistview.SlideBaseAdapter;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.db.DBOperation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as the touch listener of every row's edit fields, so it always knows which row and
 * field the user touched last; its onClick does nothing.
 */
public class AmpDataMemoryAdapter extends SlideBaseAdapter implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "AmpDataMemoryAdapter";

    public static final int SELECT_MEMORY = 0;
    public static final int UPDATA_MEMORY = 1;
    public static final int INSERT_MEMORY = 2;
    public static final int DELETE_MEMORY = 3;

    /**
     * After setSpeakerMemorys this holds exactly 50 entries, with null for each empty slot; the
     * sound list below follows the same rule.
     */
    private ArrayList<SpeakerMemoryBean> mSpeakerMemorys;
    /**
     * Set from outside and never by the list setters; in getView, rows whose index is below it get
     * an enabled memory button.
     */
    private int mSpeakerMemorysSize;
    private ArrayList<SoundMemoryBean> mSoundMemorys;
    private int mSoundMemorysSize;
    /**
     * 0 makes every method use the speaker list; any other value uses the sound list, except the
     * button enabling in getView, which handles only 0 and 1.
     */
    private int mType;
    /**
     * One row per slot: column 0 is the name and columns 1 to 3 the memos. Both list setters
     * overwrite it, the text watchers update it while the user types, and getView and
     * updataMemorys read it.
     */
    private String[][] mListStrs = new String[50][4];
    /**
     * -1 means no row is highlighted; getView gives the row at this index the selection
     * background.
     */
    private int mSelectIndex = -1;
    /**
     * Row height in pixels, a quarter of the activity's getScreenMax value, applied to every row's
     * root layout.
     */
    private int height;

    /**
     * Maps a row position to whether it is in edit mode; a missing key counts as not editing,
     * which is why every read checks containsKey first.
     */
    private HashMap<Integer, Boolean> viewVisibilitys = new HashMap<Integer, Boolean>();
    private Context mContext;
    /**
     * Row that was long-pressed or whose edit field was touched last; it starts at 0, and only
     * this row can be drawn in edit mode.
     */
    private int mTouchItemPosition;
    /**
     * Field that gets focus when the touched row is redrawn: 0 is the name, 1 to 3 are the memos.
     */
    private int mItemEtIndex;
    private OnAmpDataButtonClickListener mListener;

    public AmpDataMemoryAdapter(Context context, int type) {
        super(context);
        this.mContext = context;
        // The context must be an AudioEffectActivity, or this cast throws ClassCastException.
        height = ((AudioEffectActivity) context).getScreenMax() / 4;
        mType = type;
    }

    //設置前層layout
    @Override
    public int getFrontViewId(int position) {
        return R.layout.amp_data_memory_list_item;
    }

    //設置左邊layout
    @Override
    public int getLeftBackViewId(int position) {
        return 0;
    }

    //設置右邊layout
    @Override
    public int getRightBackViewId(int position) {
        return R.layout.row_right_back_view;
    }

    //設置數量
    @Override
    public int getCount() {
        // Always 50 rows however many memories exist, matching the 50 rows of mListStrs and the
        // padding done by the list setters.
        return 50;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for -1 and for an empty slot. The list for the current type must already be
        // set, because get is called without a null check.
        Object item = null;
        if (position != -1) {
            if (mType == 0) {
                if (mSpeakerMemorys.get(position) != null) {
                    item = mSpeakerMemorys.get(position);
                }
            } else {
                if (mSoundMemorys.get(position) != null) {
                    item = mSoundMemorys.get(position);
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Empty slots and unset lists fall back to the position itself; for example, empty slot 7
        // yields id 7, while a stored bean yields its memory id.
        if (mType == 0) {
            if (mSpeakerMemorys != null) {
                if (mSpeakerMemorys.size() > position) {
                    if (mSpeakerMemorys.get(position) != null) {
                        return mSpeakerMemorys.get(position).getMemoryId();
                    }
                }
            }
        } else {
            if (mSoundMemorys != null) {
                if (mSoundMemorys.size() > position) {
                    if (mSoundMemorys.get(position) != null) {
                        return mSoundMemorys.get(position).getMemoryId();
                    }
                }
            }
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The four watchers are created once per new row view and reused when the view is
        // recycled; the index passed with each says which column of mListStrs it writes (0 name, 1
        // to 3 memos).
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = createConvertView(position);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.id_amp_data_memory_item_index_tv);
            viewHolder.memoryNameTv = (TextView) convertView.findViewById(R.id.id_amp_data_memory_item_memory_name_tv);
            viewHolder.memoryNameEt = (EditText) convertView.findViewById(R.id.id_amp_data_memory_item_memory_name_et);
            viewHolder.memoTv1 = (TextView) convertView.findViewById(R.id.id_amp_data_memory_item_memo1_tv);
            viewHolder.memoTv2 = (TextView) convertView.findViewById(R.id.id_amp_data_memory_item_memo2_tv);
            viewHolder.memoTv3 = (TextView) convertView.findViewById(R.id.id_amp_data_memory_item_memo3_tv);
            viewHolder.memoEt1 = (EditText) convertView.findViewById(R.id.id_amp_data_memory_item_memo1_et);
            viewHolder.memoEt2 = (EditText) convertView.findViewById(R.id.id_amp_data_memory_item_memo2_et);
            viewHolder.memoEt3 = (EditText) convertView.findViewById(R.id.id_amp_data_memory_item_memo3_et);
            viewHolder.rootLayout = (FrameLayout) convertView.findViewById(R.id.id_amp_data_memory_item_root);
            viewHolder.memoryBtn = (Button) convertView.findViewById(R.id.id_amp_data_memory_item_btn);
            viewHolder.delBtn = (ImageButton) convertView.findViewById(R.id.id_amp_data_memory_delete);

            viewHolder.mTextWatcher1 = new MyTextWatcher();
            viewHolder.memoEt1.addTextChangedListener(viewHolder.mTextWatcher1);
            viewHolder.updatePosition1(position, 1);
            viewHolder.mTextWatcher2 = new MyTextWatcher();
            viewHolder.memoEt2.addTextChangedListener(viewHolder.mTextWatcher2);
            viewHolder.updatePosition2(position, 2);
            viewHolder.mTextWatcher3 = new MyTextWatcher();
            viewHolder.memoEt3.addTextChangedListener(viewHolder.mTextWatcher3);
            viewHolder.updatePosition3(position, 3);
            viewHolder.mTextWatcherName = new MyTextWatcher();
            viewHolder.memoryNameEt.addTextChangedListener(viewHolder.mTextWatcherName);
            viewHolder.updatePositionName(position, 0);

            convertView.setTag(viewHolder);
        } else {
            // A recycled view is rebound to the new position before the setText calls below. Those
            // calls fire the watchers, and without the rebind they would write this row's text
            // into the previous row's slot in mListStrs.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.updatePosition1(position, 1);
            viewHolder.updatePosition2(position, 2);
            viewHolder.updatePosition3(position, 3);
            viewHolder.updatePositionName(position, 0);
        }

        viewHolder.memoryBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Edit mode opens only on a slot that holds a bean; the test looks at whichever
                // lists are set, whatever mType is.
                if (mSpeakerMemorys != null && mSpeakerMemorys.get(position) != null ||
                        mSoundMemorys != null && mSoundMemorys.get(position) != null) {
                    mTouchItemPosition = position;
                    setViewChange(true, position);
                }
                return false;
            }
        });

        // Set on click listener
        final View finalConvertView = convertView;
        viewHolder.memoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the touched row is editing, the button commits that row and leaves edit
                // mode. Otherwise it selects this row, passes the stored name and id to onSelect
                // when the slot holds a bean, and redraws so the highlight moves.
                if (viewVisibilitys.containsKey(mTouchItemPosition) && viewVisibilitys.get(mTouchItemPosition)) {
                    updataMemorys(mTouchItemPosition, true);
                    viewVisibilitys.put(mTouchItemPosition, false);
                    notifyDataSetChanged();
                } else {
                    mSelectIndex = position;
                    if (mType == 0) {
                        if (mSpeakerMemorys != null && mSpeakerMemorys.get(position) != null) {
                            mListener.onSelect(mType, mSpeakerMemorys.get(position).getMemoryName(), mSpeakerMemorys.get(position).getMemoryId());
                        }
                        notifyDataSetChanged();
                    } else {
                        if (mSoundMemorys != null && mSoundMemorys.get(position) != null) {
                            mListener.onSelect(mType, mSoundMemorys.get(position).getMemoryName(), mSoundMemorys.get(position).getMemoryId());
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

        if (mSelectIndex == position) {
            viewHolder.rootLayout.setBackgroundResource(R.color.colorSelect);
            viewHolder.memoryNameTv.setBackgroundResource(R.drawable.memory_tv_bg);
            viewHolder.memoTv1.setBackgroundResource(R.drawable.memory_tv_bg);
            viewHolder.memoTv2.setBackgroundResource(R.drawable.memory_tv_bg);
            viewHolder.memoTv3.setBackgroundResource(R.drawable.memory_tv_bg);
        } else {
            viewHolder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlack));
            viewHolder.memoryNameTv.setBackgroundResource(R.color.colorBlack);
            viewHolder.memoTv1.setBackgroundResource(R.color.colorBlack);
            viewHolder.memoTv2.setBackgroundResource(R.color.colorBlack);
            viewHolder.memoTv3.setBackgroundResource(R.color.colorBlack);
        }

        // Only slots below the stored count can be pressed; for example, with a count of 3, rows 0
        // to 2 are enabled and rows 3 to 49 are disabled.
        if (mType == 0) {
            if (position < mSpeakerMemorysSize) {
                viewHolder.memoryBtn.setEnabled(true);
            } else {
                viewHolder.memoryBtn.setEnabled(false);
            }
        } else if (mType == 1) {
            if (position < mSoundMemorysSize) {
                viewHolder.memoryBtn.setEnabled(true);
            } else {
                viewHolder.memoryBtn.setEnabled(false);
            }
        }

        // The number shown is one-based, so slot 0 reads "1".
        viewHolder.indexTv.setText((position + 1) + "");
        // Each cell stays null until a list setter has run; the text is written only when the cell
        // is non-null.
        if (mListStrs[position] != null && mListStrs[position][0] != null) {
            viewHolder.memoryNameTv.setText(mListStrs[position][0]);
            viewHolder.memoryNameEt.setText(mListStrs[position][0]);
        }
        // Each row is given a quarter of getScreenMax in height, and the delete button a ninth of
        // it in width and a seventh in height, centred.
        LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        viewHolder.rootLayout.setLayoutParams(rLayout);
        LinearLayout.LayoutParams lLayout = new LinearLayout.LayoutParams(((AudioEffectActivity) mContext).getScreenMax() / 9,((AudioEffectActivity) mContext).getScreenMax() / 7);
        lLayout.gravity = Gravity.CENTER;
        viewHolder.delBtn.setLayoutParams(lLayout);

        // The position stored in the tag is how onTouch learns which row an edit field belongs to.
        viewHolder.memoEt1.setTag(position);
        if (mListStrs[position] != null && mListStrs[position][1] != null) {
            viewHolder.memoTv1.setText(mListStrs[position][1]);
            viewHolder.memoEt1.setText(mListStrs[position][1]);
        }

        viewHolder.memoEt2.setTag(position);
        if (mListStrs[position] != null && mListStrs[position][2] != null) {
            viewHolder.memoTv2.setText(mListStrs[position][2]);
            viewHolder.memoEt2.setText(mListStrs[position][2]);
        }

        viewHolder.memoEt3.setTag(position);
        if (mListStrs[position] != null && mListStrs[position][3] != null) {
            viewHolder.memoTv3.setText(mListStrs[position][3]);
            viewHolder.memoEt3.setText(mListStrs[position][3]);
        }

        viewHolder.memoryNameEt.setTag(position);

        // All four edit fields report touches to onTouch, which records the row and the field for
        // the focus step below.
        viewHolder.memoryNameEt.setOnTouchListener(this);
        viewHolder.memoEt1.setOnTouchListener(this);
        viewHolder.memoEt2.setOnTouchListener(this);
        viewHolder.memoEt3.setOnTouchListener(this);

        viewHolder.memoEt1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.dispatchWindowFocusChanged(hasFocus);
            }
        });
        viewHolder.memoEt2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.dispatchWindowFocusChanged(hasFocus);
            }
        });
        viewHolder.memoEt3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.dispatchWindowFocusChanged(hasFocus);
            }
        });
        viewHolder.memoryNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.dispatchWindowFocusChanged(hasFocus);
            }
        });

        // Runs after the texts are set, because showing or hiding the edit fields copies text
        // between each TextView and its EditText.
        setViewVisibility(convertView, position);

        // notifyDataSetChanged redraws every row, so the field recorded by onTouch is focused
        // again, with the cursor at its end, so the user can keep typing; every other row drops
        // focus.
        if (mTouchItemPosition == position) {
            if (mItemEtIndex == 1) {
                viewHolder.memoEt1.requestFocus();
                viewHolder.memoEt1.setSelection(viewHolder.memoEt1.getText().length());
            } else if (mItemEtIndex == 2) {
                viewHolder.memoEt2.requestFocus();
                viewHolder.memoEt2.setSelection(viewHolder.memoEt2.getText().length());
            } else if (mItemEtIndex == 3) {
                viewHolder.memoEt3.requestFocus();
                viewHolder.memoEt3.setSelection(viewHolder.memoEt3.getText().length());
            } else {
                viewHolder.memoryNameEt.requestFocus();
                viewHolder.memoryNameEt.setSelection(viewHolder.memoryNameEt.getText().length());
            }
        } else {
            viewHolder.memoEt1.clearFocus();
            viewHolder.memoEt2.clearFocus();
            viewHolder.memoEt3.clearFocus();
            viewHolder.memoryNameEt.clearFocus();
        }
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on any row commits the edits of the touched row if it is editing, and then
                // always leaves edit mode. If an empty name was refused, the warning's OK button
                // reopens edit mode.
                if (viewVisibilitys.containsKey(mTouchItemPosition) && viewVisibilitys.get(mTouchItemPosition)) {
                    updataMemorys(mTouchItemPosition,true);
                }
                setViewChange(false, mTouchItemPosition);

            }
        });

        // Deleting always asks for confirmation first; the dialog does the deletion.
        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteWarning(finalConvertView, position);
            }
        });
        return convertView;
    }

    /**
     * If the touched row is editing, commits it and leaves edit mode; otherwise does nothing.
     * Returns false in both cases.
     */
    public boolean setEditTextGone() {
        if (viewVisibilitys.containsKey(mTouchItemPosition) && viewVisibilitys.get(mTouchItemPosition)) {
            updataMemorys(mTouchItemPosition,true);
            setViewChange(false, mTouchItemPosition);
        }
        return false;
    }

    /**
     * Sends the edited name and memos of a slot to the listener as a new bean that carries the
     * stored memory id. Empty slots (null bean) are ignored. With flag false, an empty name, or one
     * that another memory of the list holds, keeps the stored name. With flag true, an empty name
     * is refused with showCorrectlyWarning and a taken one with showAmpDataMemoryExistsDialog.
     * Every call in this class passes true.
     */
    public void updataMemorys(int position, boolean flag) {
        if (mType == 0) {
            if (mSpeakerMemorys != null && mSpeakerMemorys.get(position) != null) {
                SpeakerMemoryBean memoryBean = new SpeakerMemoryBean();
                memoryBean.setMemoryId(mSpeakerMemorys.get(position).getMemoryId());
                // The memory's own id is passed along with the edited name, and the result decides
                // which branch below runs.
                boolean nameTaken = DBOperation.isSpeakerMemoryNameExist(mContext, mListStrs[position][0], memoryBean.getMemoryId());
                // This branch is reachable only when flag is false. Otherwise the empty-name test
                // comes first, so an empty name always gets the empty-name warning, never the
                // duplicate dialog.
                if ((mListStrs[position][0].equals("") || nameTaken)&&!flag) {
                    Log.v(TAG, "TAG1");
                    memoryBean.setMemoryName(mSpeakerMemorys.get(position).getMemoryName());
                    memoryBean.setMemoryMemo1(mListStrs[position][1]);
                    memoryBean.setMemoryMemo2(mListStrs[position][2]);
                    memoryBean.setMemoryMemo3(mListStrs[position][3]);
                    mListener.onUpdata(mType, memoryBean);
                } else if (mListStrs[position][0].equals("")) {
                    showCorrectlyWarning();
                    Log.v(TAG, "TAG2");
                } else if (nameTaken) {
                    showAmpDataMemoryExistsDialog();
                } else {
                    Log.v(TAG, "TAG3");
                    memoryBean.setMemoryName(mListStrs[position][0]);
                    memoryBean.setMemoryMemo1(mListStrs[position][1]);
                    memoryBean.setMemoryMemo2(mListStrs[position][2]);
                    memoryBean.setMemoryMemo3(mListStrs[position][3]);
                    mListener.onUpdata(mType, memoryBean);
                }
            }
        } else {
            if (mSoundMemorys != null && mSoundMemorys.get(position) != null) {
                SoundMemoryBean memoryBean = new SoundMemoryBean();
                memoryBean.setMemoryId(mSoundMemorys.get(position).getMemoryId());
                boolean nameTaken = DBOperation.isSoundMemoryNameExist(mContext, mListStrs[position][0], memoryBean.getMemoryId());
                if ((mListStrs[position][0].equals("") || nameTaken)&&!flag) {
                    memoryBean.setMemoryName(mSoundMemorys.get(position).getMemoryName());
                    memoryBean.setMemoryMemo1(mListStrs[position][1]);
                    memoryBean.setMemoryMemo2(mListStrs[position][2]);
                    memoryBean.setMemoryMemo3(mListStrs[position][3]);
                    mListener.onUpdata(mType, memoryBean);
                } else if (mListStrs[position][0].equals("")) {
                    showCorrectlyWarning();
                } else if (nameTaken) {
                    showAmpDataMemoryExistsDialog();
                } else {
                    memoryBean.setMemoryName(mListStrs[position][0]);
                    memoryBean.setMemoryMemo1(mListStrs[position][1]);
                    memoryBean.setMemoryMemo2(mListStrs[position][2]);
                    memoryBean.setMemoryMemo3(mListStrs[position][3]);
                    mListener.onUpdata(mType, memoryBean);
                }
            }
        }
    }


    /**
     * Sets the highlighted row from outside and redraws; -1 clears the highlight.
     */
    public void setmSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list as exactly 50 entries: beans past index 49 are dropped, and missing ones
     * become null with empty strings in mListStrs. For example, 3 beans fill slots 0 to 2 and
     * leave slots 3 to 49 empty. The count behind the button enabling is not changed here;
     * setmSpeakerMemorysSize must be called for that.
     */
    public void setSpeakerMemorys(ArrayList<SpeakerMemoryBean> memoryDatas) {
        this.mSpeakerMemorys = new ArrayList<>();
        SpeakerMemoryBean itemData = null;

        for (int i = 0; i < 50; i++) {
            itemData = null;
            if (memoryDatas != null) {
                if (memoryDatas.size() - 1 >= i) {
                    itemData = memoryDatas.get(i);
                }
            }
            mSpeakerMemorys.add(itemData);
            if (itemData != null) {
                mListStrs[i][0] = itemData.getMemoryName();
                mListStrs[i][1] = itemData.getMemoryMemo1();
                mListStrs[i][2] = itemData.getMemoryMemo2();
                mListStrs[i][3] = itemData.getMemoryMemo3();
            } else {
                mListStrs[i][0] = "";
                mListStrs[i][1] = "";
                mListStrs[i][2] = "";
                mListStrs[i][3] = "";
            }
        }
        // The selection is cleared just after the redraw is requested, so the old highlight is not
        // kept for the new data.
        notifyDataSetChanged();
        mSelectIndex = -1;
    }

    /**
     * Works the same way as setSpeakerMemorys, for sound memories; both write the same mListStrs.
     */
    public void setSoundMemorys(ArrayList<SoundMemoryBean> memoryDatas) {
        this.mSoundMemorys = new ArrayList<>();
        SoundMemoryBean itemData = null;
        for (int i = 0; i < 50; i++) {
            itemData = null;
            if (memoryDatas != null) {
                if (memoryDatas.size() - 1 >= i) {
                    itemData = memoryDatas.get(i);
                }
            }
            mSoundMemorys.add(itemData);
            if (itemData != null) {
                mListStrs[i][0] = itemData.getMemoryName();
                mListStrs[i][1] = itemData.getMemoryMemo1();
                mListStrs[i][2] = itemData.getMemoryMemo2();
                mListStrs[i][3] = itemData.getMemoryMemo3();
            } else {
                mListStrs[i][0] = "";
                mListStrs[i][1] = "";
                mListStrs[i][2] = "";
                mListStrs[i][3] = "";
            }
        }
        notifyDataSetChanged();
        mSelectIndex = -1;
    }

    /**
     * Returns the live array itself, so whatever the caller writes into it shows up in the next
     * redraw and in updataMemorys.
     */
    public String[][] getmListStrs() {
        return mListStrs;
    }

    /**
     * Stores the edit flag for that position and redraws, which is how rows switch between text
     * views and edit fields.
     */
    public void setViewChange(boolean falg, int position) {
        viewVisibilitys.put(position, falg);
        notifyDataSetChanged();
    }

    /**
     * A row shows edit fields only if it is the touched row and its flag is true; every other row
     * gets the plain view, which also drops focus.
     */
    public void setViewVisibility(View convertView, int position) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (position == mTouchItemPosition
                && viewVisibilitys.containsKey(mTouchItemPosition) && viewVisibilitys.get(mTouchItemPosition)) {
            setViewVisible(viewHolder);
        } else {
            setViewGone(viewHolder);
        }
    }

    /**
     * Hides the text views and the memory button, then copies the shown text into the edit fields.
     * Those setText calls fire the watchers, which store the same text back into mListStrs.
     */
    public void setViewVisible(ViewHolder viewHolder) {
        viewHolder.memoTv1.setVisibility(View.GONE);
        viewHolder.memoTv2.setVisibility(View.GONE);
        viewHolder.memoTv3.setVisibility(View.GONE);
        viewHolder.memoEt1.setVisibility(View.VISIBLE);
        viewHolder.memoEt2.setVisibility(View.VISIBLE);
        viewHolder.memoEt3.setVisibility(View.VISIBLE);
        viewHolder.memoEt1.setText(viewHolder.memoTv1.getText());
        viewHolder.memoEt2.setText(viewHolder.memoTv2.getText());
        viewHolder.memoEt3.setText(viewHolder.memoTv3.getText());
        viewHolder.memoryNameTv.setVisibility(View.GONE);
        viewHolder.memoryNameEt.setVisibility(View.VISIBLE);
        viewHolder.memoryNameEt.setText(viewHolder.memoryNameTv.getText());
        viewHolder.memoryBtn.setVisibility(View.GONE);
    }

    /**
     * The reverse of setViewVisible: copies the edit text back into the text views, clears focus
     * from all four fields and hides the soft keyboard, using the name field's window token.
     */
    public void setViewGone(ViewHolder viewHolder) {
        viewHolder.memoTv1.setVisibility(View.VISIBLE);
        viewHolder.memoTv2.setVisibility(View.VISIBLE);
        viewHolder.memoTv3.setVisibility(View.VISIBLE);
        viewHolder.memoEt1.setVisibility(View.GONE);
        viewHolder.memoEt2.setVisibility(View.GONE);
        viewHolder.memoEt3.setVisibility(View.GONE);
        viewHolder.memoTv1.setText(viewHolder.memoEt1.getText());
        viewHolder.memoTv2.setText(viewHolder.memoEt2.getText());
        viewHolder.memoTv3.setText(viewHolder.memoEt3.getText());
        viewHolder.memoryBtn.setVisibility(View.VISIBLE);
        viewHolder.memoryNameEt.setVisibility(View.GONE);
        viewHolder.memoryNameTv.setVisibility(View.VISIBLE);
        viewHolder.memoryNameTv.setText(viewHolder.memoryNameEt.getText());

        viewHolder.memoEt1.clearFocus();
        viewHolder.memoEt2.clearFocus();
        viewHolder.memoEt3.clearFocus();
        viewHolder.memoryNameEt.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewHolder.memoryNameEt.getWindowToken(), 0);
    }

    /**
     * Caches the row's views together with its four watchers, so a recycled view only needs each
     * watcher's position updated.
     */
    class ViewHolder {
        TextView indexTv;
        FrameLayout rootLayout;
        TextView memoryNameTv;
        EditText memoryNameEt;
        Button memoryBtn;
        TextView memoTv1;
        TextView memoTv2;
        TextView memoTv3;
        EditText memoEt1;
        EditText memoEt2;
        EditText memoEt3;
        ImageButton delBtn;

        MyTextWatcher mTextWatcher1;
        MyTextWatcher mTextWatcher2;
        MyTextWatcher mTextWatcher3;
        MyTextWatcher mTextWatcherName;

        public void updatePositionName(int position, int index) {
            mTextWatcherName.updatePosition(position, index);

        }

        public void updatePosition1(int position, int index) {
            mTextWatcher1.updatePosition(position, index);

        }

        public void updatePosition2(int position, int index) {
            mTextWatcher2.updatePosition(position, index);

        }

        public void updatePosition3(int position, int index) {
            mTextWatcher3.updatePosition(position, index);

        }


    }

    /**
     * Writes each change of a field into the column mIndex of row mPosition in mListStrs, after
     * removing characters that are not allowed.
     */
    class MyTextWatcher implements TextWatcher {
        private int mPosition;
        private int mIndex;

        public void updatePosition(int position, int index) {
            mPosition = position;
            mIndex = index;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps only printable ASCII, codes 32 to 126, and deletes any other character in
            // place; for example, "é" (233) is removed. A space at index 0 is also removed, but
            // only in the name field (mIndex 0), so " A" becomes "A" while a memo may start with a
            // space.
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    String temp = s.toString().substring(i, i + 1);
                    int mid = temp.toCharArray()[0];
                    if (mid >= 32 && mid <= 126) {
                        if (mid == 32 && s.length() == 1 || mid == 32 && i == 0) {
                            if (mIndex == 0) {
                                // Deleting from the Editable changes the text again, so the
                                // watcher runs again on the shorter text.
                                s.delete(i, i + 1);
                            }
                        }
                        String[] strArr = mListStrs[mPosition];
                        strArr[mIndex] = s.toString();
                        mListStrs[mPosition] = strArr;
                    } else {
                        Log.v(TAG, "afterTextChanged");
                        s.delete(i, i + 1);
                    }
                }
            } else {
                // Clearing a field stores an empty string, which updataMemorys treats as an empty
                // name.
                String[] strArr = mListStrs[mPosition];
                strArr[mIndex] = s.toString();
                mListStrs[mPosition] = strArr;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tag must be the Integer set in getView. The row is recorded on every touch event,
        // but the field only on ACTION_UP.
        mTouchItemPosition = (int) v.getTag();
        //判斷事件的觸摸事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //判斷碰到了哪一個editText
            switch (v.getId()) {
                case R.id.id_amp_data_memory_item_memory_name_et:
                    mItemEtIndex = 0;
                    break;
                case R.id.id_amp_data_memory_item_memo1_et:
                    mItemEtIndex = 1;
                    break;
                case R.id.id_amp_data_memory_item_memo2_et:
                    mItemEtIndex = 2;
                    break;
                case R.id.id_amp_data_memory_item_memo3_et:
                    mItemEtIndex = 3;
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event to the EditText, so it still takes focus and places the
        // cursor.
        return false;
    }

    /**
     * Must be called before the user selects, edits or deletes, because those paths call the
     * listener without a null check.
     */
    public void setListener(OnAmpDataButtonClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only affects which memory buttons getView enables; the value is used at the next redraw.
     */
    public void setmSpeakerMemorysSize(int size) {
        this.mSpeakerMemorysSize = size;

    }

    public int getmSpeakerMemorysSize() {
        return mSpeakerMemorysSize;
    }

    public void setmSoundMemorysSize(int size) {
        this.mSoundMemorysSize = size;

    }

    public int getmSoundMemorysSize() {
        return mSoundMemorysSize;
    }

    /**
     * Stores the list as given, unlike setSpeakerMemorys: it is not padded to 50 slots, mListStrs
     * is not refreshed, and no redraw is requested.
     */
    public void setmMemoryDatas(ArrayList<SpeakerMemoryBean> mSpeakerMemorys) {
        this.mSpeakerMemorys = mSpeakerMemorys;
    }

    /**
     * Shown by updataMemorys when the edited name is already taken; the edit is then dropped.
     */
    public void showAmpDataMemoryExistsDialog() {
        AmpDataMemoryExistsDialog existsDialog = new AmpDataMemoryExistsDialog(mContext);
        existsDialog.show();
    }

    public int getmTouchItemPosition() {
        return mTouchItemPosition;
    }

    /**
     * A centred dialog sized from getScreenMin, 5/6 wide and 1/2 high; at 1080, that is 900 by 540
     * pixels. A touch outside does not close it.
     */
    public void showDeleteWarning(View view, final int position) {
        final Dialog warningDialog = new Dialog(mContext, R.style.new_dialog);
        warningDialog.setContentView(R.layout.delete_warning_dialog_layout);
        warningDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = warningDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ((AudioEffectActivity) mContext).getScreenMin() * 5 / 6;
        lp.height = ((AudioEffectActivity) mContext).getScreenMin() * 3 / 6;
        dialogWindow.setAttributes(lp);

        Button yesBtn = (Button) warningDialog.findViewById(R.id.id_warning_dialog_delete_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection, reports the deleted id, removes the bean and pads the list
                // back to 50. Later beans move up one slot; for example, deleting slot 1 of 3
                // moves the bean in slot 2 to slot 1. The stored count is not changed here.
                mSelectIndex = -1;
                if (mType == 0) {
                    if (mSpeakerMemorys != null && mSpeakerMemorys.get(position) != null) {
                        mListener.onDelete(mType, mSpeakerMemorys.get(position).getMemoryId());
                        mSpeakerMemorys.remove(position);
                        setSpeakerMemorys(mSpeakerMemorys);
                    }
                } else {
                    if (mSoundMemorys != null && mSoundMemorys.get(position) != null) {
                        mListener.onDelete(mType, mSoundMemorys.get(position).getMemoryId());
                        mSoundMemorys.remove(position);
                        setSoundMemorys(mSoundMemorys);
                    }
                }
                // Takes the touched row out of edit mode too, because after the shift its slot may
                // hold a different memory.
                setViewChange(false, mTouchItemPosition);
                warningDialog.dismiss();
            }
        });

        Button cancelBtn = (Button) warningDialog.findViewById(R.id.id_warning_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }

    /**
     * Shown by updataMemorys when the edited name is empty; it uses the same sizing and
     * outside-touch rule as the delete dialog.
     */
    public void showCorrectlyWarning() {
        final Dialog warningDialog = new Dialog(mContext, R.style.new_dialog);
        warningDialog.setContentView(R.layout.warning_dialog_layout);
        warningDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = warningDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ((AudioEffectActivity) mContext).getScreenMin() * 5 / 6;
        lp.height = ((AudioEffectActivity) mContext).getScreenMin() * 3 / 6;
        dialogWindow.setAttributes(lp);

        Button yesBtn = (Button) warningDialog.findViewById(R.id.id_amp_data_memory_dialog_ok_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK puts the touched row back into edit mode so the user can enter a name; the
                // dialog has no other way to close.
                setViewChange(true, mTouchItemPosition);
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }
}

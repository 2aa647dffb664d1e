/*
 * Manages an app folder on external storage and reads or writes its settings file, a click sound
 * and bitmaps decoded from file paths. The constructor builds strFilePath and creates the folder
 * and its blessingSms2014 subfolder only when storage is mounted; loadConfig and saveConfig then
 * build the settings path from strFilePath. The other helpers take full paths or names relative to
 * the storage root and share no state.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class sdFileSystem  {
    private  String strSoftDir = "/app-maker.example";

    /**
     * Stays null when no storage is mounted at construction, so the config paths built from it
     * then point nowhere useful.
     */
    public String strFilePath;

    

    public sdFileSystem() {
        if (HasSD()) {
            File sdDir = Environment.getExternalStorageDirectory();
            strFilePath = sdDir.toString() + strSoftDir;
            // The base folder is created before the subfolder because initDirectory makes just one
            // level.
            initDirectory(strFilePath);
            initDirectory(strFilePath + "/blessingSms2014");
        }

    }

    /**
     * 将字符串保存到SD卡中，覆盖原文件
     * 
     * @param filename
     * @param AddStr
     * @throws Exception
     */
    public void saveToSD(String filename, String AddStr) throws Exception {
        // Resolves the name against the storage root, not strFilePath, and replaces any existing
        // file; text is encoded with the platform default charset.
        File f = new File(Environment.getExternalStorageDirectory(), filename);
        FileOutputStream out = new FileOutputStream(f);
        out.write(AddStr.getBytes());
        out.close();
    }

    /**
     * 删除文件
     * 
     * @param strFileName
     */
    public void deleteFile(String strFileName) {
        File file = new File(strFileName);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 加载设置文件
     * 
     * @param context
     */
    public Properties loadConfig(Context context) {
        // Any read failure, including a missing file, is swallowed and yields empty Properties, so
        // callers must supply their own defaults.
        Properties properties = new Properties();
        String file = "";
        try {
            file = strFilePath + "/blessingSms2014"+"/setting.ini";
            FileInputStream s = new FileInputStream(file);
            properties.load(s);
            s.close();
        } catch (Exception e) {
        }
        return properties;
    }

    /**
     * 播放声音
     * 
     * @param c
     * @param intPlay
     */
    public void PlaySounds(Context c, int intPlay) {
        // Only the value 1 plays the sound; each call creates its own player.
        if (intPlay == 1) {
            MediaPlayer mMediaPlayer = MediaPlayer.create(c, R.raw.click);
            mMediaPlayer.setLooping(false);
            // 播放完毕后释放
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Releases each player once playback ends, so overlapping clicks don't leak
                    // players.
                    mp.release();
                }
            });
            mMediaPlayer.start();
        }
    }

    /**
     * 保存设置文件
     * 
     * @param context
     * @param zdMoney
     * @param zdLevel
     * @param zdMusic
     */
    public void saveConfig(Context context, int zdMoney, int zdLevel, int zdMusic) {

        Properties prop = new Properties();
        prop.put("zdMoney", "" + zdMoney);
        prop.put("zdLevel", "" + zdLevel);
        prop.put("zdMusic", "" + zdMusic);

        String file = strFilePath + "/blessingSms2014"+"/setting.ini";
        try {
            // append is false, so the file is rewritten with only the three keys given here.
            FileOutputStream s = new FileOutputStream(file, false);
            prop.store(s, "");
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断SD卡是否存在
     */
    public Boolean HasSD() {
        String SDStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as present; read-only or other states return false.
        if (SDStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 初始化目录
     * 
     * @param strF
     */
    private void initDirectory(String strF) {
        File f;
        // 创建目录
        f = new File(strF);
        // Uses mkdir, so the parent must already exist; an existing folder is left alone.
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * 获取SD卡图片
     * 
     * @param btnTemp
     * @param picPath
     */
    public void getSDCardPicture(ImageButton btnTemp,String picPath) {
        // decodeFile returns null for a missing or undecodable file, which clears the button's
        // image.
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(picPath);
        btnTemp.setImageBitmap(bitmap);
    }

    public void getSDCardPicture(ImageView btnTemp, String picPath) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(picPath);
        btnTemp.setImageBitmap(bitmap);
    }

    public void getSDCardPicture(TableLayout tlTemp, String picPath) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(picPath);
        BitmapDrawable bd= new BitmapDrawable(bitmap);
        // Wraps the bitmap as the table's background drawable instead of an image.
        tlTemp.setBackgroundDrawable(bd);
 }
    

    public Bitmap getBitmap(String picPath) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(picPath);
        return bitmap;
    }
    
}

/*
 * Keeps one shared list of face groups in slot 0 of a static SparseArray and fills it from a JSON
 * config file under the face directory on a background thread. getFaceGroups returns that list at
 * once; when it is empty, it schedules a task that parses the config, builds FaceGroup objects
 * whose pages hold Face entries, and checks that each face's icon, animation files and result
 * images exist on disk. If the config is absent or unparsable, or a checked file or item list is
 * missing, the task asks FaceDownLoadUtil for the resources again, up to ten requests as counted
 * by retryCount. The returned object is the same list the task refills in place, so a caller that
 * keeps it sees the groups once the task finishes. playFaceAnimation and getResultImagePath build
 * paths inside the same per-face folder.
 */
package com.quavovo.hsing.ui.face;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.telletor.ar.R;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FaceDownLoadUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FaceManager {
    /**
     * Key 0 holds the only list this class uses; the static block stores it there so that get(0)
     * in getFaceGroups never returns null.
     */
    public static final SparseArray faceGroups = new SparseArray();
    /**
     * Counts download requests made by getFaceGroups. It is compared with 10 before each request
     * and is not reset anywhere in this class.
     */
    public static int retryCount = 0;

    static {
        faceGroups.put(0, new ArrayList());
    }

    /**
     * Joins facePath, the face folder and imageFileName with res appended. For example, res 2,
     * faceName "a" and imageFileName "r" give facePath + "a/r2.png". The checks below call it with
     * res from 0 to positionRandom - 1.
     */
    public static String getResultImagePath(int res, String faceName, String imageFileName) {
        return FileUtil.facePath() + faceName + File.separator + imageFileName + res + ".png";
    }

    public static ArrayList getFaceGroups() {
        // Loading is triggered only while the list is empty, so once it has been filled, later
        // calls return the cached groups without touching disk.
        if (((ArrayList) faceGroups.get(0)).isEmpty()) {
            ThreadPool.getInstance().executeShort(new Runnable() {
                public void run() {
                    boolean needDownLoad = true;
                    String config = FileUtil.facePath() + "faceConfig.txt";
                    File file = new File(config);
                    if (file.exists()) {
                        try {
                            // A parse failure, or a null config or config section, throws into the
                            // catch below, and that marks a download as needed.
                            FaceConfig faceConfig = JsonParser.parseFromString(FaceConfig.class, FaceManager.readFileText(file.getAbsolutePath()));
                            // The Room2 list is preferred; the MatchSing list is used when Room2
                            // is null or empty.
                            List<FaceConfig.ConfigBean.FaceBean> faceBeans = faceConfig.getConfig().getRoom2();
                            if (faceBeans == null || faceBeans.size() < 1) {
                                faceBeans = faceConfig.getConfig().getMatchSing();
                            }
                            // From here needDownLoad only becomes true when a check fails. Both
                            // loops stop at the first failure, and the groups built up to that
                            // point are still copied into the shared list.
                            needDownLoad = false;
                            if (faceBeans != null) {
                                if (faceBeans.size() > 0) {
                                    // This local list shadows the static field. It is filled
                                    // completely before its contents are copied into the shared
                                    // list under the lock.
                                    ArrayList faceGroups = new ArrayList();
                                    for (FaceConfig.ConfigBean.FaceBean faceBean : faceBeans) {
                                        if (needDownLoad) {
                                            break;
                                        }
                                        if (faceBean.getFaceItem() != null && faceBean.getFaceItem().size() > 0) {
                                            int titleResId;
                                            FaceGroup group;
                                            int maxLevel;
                                            // Only group ids "1" to "4" are kept. Each id sets the
                                            // highest item level it accepts (1 for "2", 0 for the
                                            // others) and a title string; a bean with any other id
                                            // is skipped.
                                            String groupId = faceBean.getFaceGroup().getGroupId();
                                            if ("1".equals(groupId)) {
                                                maxLevel = 0;
                                                titleResId = R.string.face_default;
                                            } else if ("2".equals(groupId)) {
                                                maxLevel = 1;
                                                titleResId = R.string.face_vip;
                                            } else if ("3".equals(groupId)) {
                                                maxLevel = 0;
                                                titleResId = R.string.face_noble;
                                            } else if ("4".equals(groupId)) {
                                                maxLevel = 0;
                                                titleResId = R.string.face_cp;
                                            } else {
                                                continue;
                                            }
                                            group = new FaceGroup();
                                            faceGroups.add(group);
                                            group.groupId = faceBean.getFaceGroup().getGroupId();
                                            // Height and width from the config are converted from
                                            // dp to px; a value of zero or less falls back to
                                            // FaceGroup.DEFAULT_SIZE.
                                            group.itemHeight = faceBean.getFaceGroup().getHeight() > 0 ? ViewUtil.dpToPx(faceBean.getFaceGroup().getHeight()) : FaceGroup.DEFAULT_SIZE;
                                            group.itemWidth = faceBean.getFaceGroup().getWidth() > 0 ? ViewUtil.dpToPx(faceBean.getFaceGroup().getWidth()) : FaceGroup.DEFAULT_SIZE;
                                            // Columns default to 5 when the configured count is
                                            // not positive, while rows are taken as given.
                                            group.columns = faceBean.getFaceGroup().getPageColumnCount() > 0 ? faceBean.getFaceGroup().getPageColumnCount() : 5;
                                            group.rows = faceBean.getFaceGroup().getPageRowCount();
                                            group.title = ArbChatApplication.getResString(titleResId);
                                            group.pages = new ArrayList();
                                            // Page capacity is columns times rows. For example, 5
                                            // columns and 2 rows give pages of 10 faces; a product
                                            // of zero or less, such as 0 rows, puts every face on
                                            // a single page.
                                            int count = group.columns * group.rows;
                                            if (count <= 0) {
                                                count = Integer.MAX_VALUE;
                                            }
                                            for (FaceConfig.ConfigBean.FaceBean.FaceItemBean faceItemBean : faceBean.getFaceItem()) {
                                                if (needDownLoad) {
                                                    break;
                                                }
                                                List<Face> page = null;
                                                // Items go onto the last page until it holds count
                                                // faces, and then a new page is started.
                                                if (!group.pages.isEmpty()) {
                                                    page = (List) group.pages.get(group.pages.size() - 1);
                                                }
                                                if (page == null || page.size() == count) {
                                                    page = new ArrayList();
                                                    group.pages.add(page);
                                                }
                                                // Items above the group's maxLevel are not added.
                                                // For example, a level 1 item in group "1" is
                                                // dropped, while in group "2" it is kept.
                                                if (faceItemBean.getLevel() <= maxLevel) {
                                                    Face face = new Face();
                                                    page.add(face);
                                                    face.groupId = group.groupId;
                                                    face.actionUrls = faceItemBean.getActionUrls();
                                                    face.delayEnabled = faceItemBean.isDelayEnabled();
                                                    face.faceId = faceItemBean.getFaceId();
                                                    face.filter = faceItemBean.getFilter();
                                                    face.groupId = group.groupId;
                                                    face.name = faceItemBean.getName();
                                                    // iconUrl is a local file path built from the face's
                                                    // name folder, and the existence check below depends
                                                    // on that.
                                                    face.iconUrl = FileUtil.facePath() + faceItemBean.getName() + File.separator + faceItemBean.getIconUrl() + ".png";
                                                    face.positionRandom = faceItemBean.getPositionRandom();
                                                    face.images = faceItemBean.getImages();
                                                    face.level = faceItemBean.getLevel();
                                                    if (!needDownLoad) {
                                                        if (face.iconUrl == null || !new File(face.iconUrl).exists()) {
                                                            LogUtil.debug("FaceManager", "封面图片文件丢失");
                                                            needDownLoad = true;
                                                        } else {
                                                            needDownLoad = false;
                                                        }
                                                    }
                                                    if (!needDownLoad) {
                                                        // Every action entry must be non-empty and must
                                                        // exist at facePath + name + "/" + url. A null
                                                        // actionUrls list throws here, and the catch turns
                                                        // that into a download request.
                                                        for (String url : face.actionUrls) {
                                                            if (!TextUtils.isEmpty(url) && new File(FileUtil.facePath() + face.name + "/" + url).exists()) {
                                                                continue;
                                                            }
                                                            LogUtil.debug("FaceManager", "动画json文件丢失");
                                                            needDownLoad = true;
                                                            break;
                                                        }
                                                    }
                                                    // When positionRandom is above 1, one result image
                                                    // is required for each index from 0 to
                                                    // positionRandom - 1, with filter used as the file
                                                    // name. For example, positionRandom 3 requires the
                                                    // files ending in 0.png, 1.png and 2.png.
                                                    if (!needDownLoad && face.positionRandom > 1) {
                                                        for (int index = 0; index < face.positionRandom; index++) {
                                                            if (!new File(FaceManager.getResultImagePath(index, face.name, face.filter)).exists()) {
                                                                LogUtil.debug("FaceManager", "结果图片个数不相等");
                                                                needDownLoad = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A group without items means the local resources are incomplete
                                            needDownLoad = true;
                                        }
                                    }
                                    // Locking on the SparseArray makes the clear and the addAll
                                    // one step for any other code that synchronizes on the same
                                    // object.
                                    synchronized (FaceManager.faceGroups) {
                                        ((ArrayList) FaceManager.faceGroups.get(0)).clear();
                                        ((ArrayList) FaceManager.faceGroups.get(0)).addAll(faceGroups);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception during parsing or checking, including a null list read
                            // inside the loops, leads to a download request.
                            needDownLoad = true;
                            LogUtil.debug("FaceManager", " json 解析失败");
                        }
                    } else {
                        needDownLoad = true;
                        LogUtil.debug("FaceManager", " json 文件丢失");
                    }
                    // Download the face resources again when they are missing or broken, at most 10 times
                    if (needDownLoad && FaceManager.retryCount < 10) {
                        // The count rises before the request is made, so requests that fail still
                        // use up one of the ten tries.
                        FaceManager.retryCount++;
                        // Double-checked creation of the shared downloader instance, locked on its
                        // class so that concurrent tasks create only one.
                        if (FaceDownLoadUtil.instance == null) {
                            synchronized (FaceDownLoadUtil.class) {
                                if (FaceDownLoadUtil.instance == null) {
                                    ArbChatApplication app = ArbChatApplication.instance;
                                    FaceDownLoadUtil.instance = new FaceDownLoadUtil();
                                }
                            }
                        }
                        FaceDownLoadUtil.instance.updateFace(null, true);
                    }
                }
            });
        }
        // Returns the shared list straight away. On the first call it may still be empty, because
        // loading runs on a pool thread.
        return (ArrayList) faceGroups.get(0);
    }

    /**
     * Resolves jsonFile inside the face's own folder. Exceptions from play are printed and
     * dropped, so they never reach the caller.
     */
    public static void playFaceAnimation(AnimPlayView player, Face face, String jsonFile) {
        try {
            String basePath = FileUtil.facePath() + face.name + "/";
            player.play(basePath + jsonFile, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file line by line and appends "\n" after every line, the last one included.
     * It returns an empty string for a directory or a missing file, and on an IOException it
     * returns whatever was read before the failure.
     */
    public static String readFileText(String filePathAndName) {
        StringBuffer fileContent = new StringBuffer();
        File myFile = new File(filePathAndName);
        if (myFile.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                FileInputStream filein = new FileInputStream(myFile);
                // The reader has no charset argument, so the platform default charset decodes the
                // file.
                BufferedReader reader = new BufferedReader(new InputStreamReader(filein));
                while (true) {
                    String oneLine = reader.readLine();
                    if (oneLine == null) {
                        break;
                    }
                    fileContent.append(oneLine + "\n");
                }
                filein.close();
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e2) {
                Log.d("TestFile", e2.getMessage());
            }
        }
        return fileContent.toString();
    }
}

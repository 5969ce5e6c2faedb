/*
 * Shows the device's images from the media store in a four-column grid, behind a leading camera
 * tile, and lets the user pick one image to pass to an image editor. initBundleData builds the
 * adapter over the images list, and loadImages refills that list and notifies the adapter. Tapping
 * an image tile keeps one selection, held together in selectedPositions, selectedUrls and the
 * adapter's own selection. Tapping iv_preview starts ComicCameraActivity for a result.
 * onActivityResult registers the returned path, triggers a scan, reloads the grid a second later
 * and preselects position 1.
 */
package com.norrera.rryxiem.avwoev.picker

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.mh.battery.sydcgj.R
import com.app.core.ui.editor.ImageEditActivity
import com.app.main.base.BaseActivity

import app.ad.core.showInContainer
import app.common.ext.withPermission
import common.util.core.ClickUtil
import common.util.core.ToastUtil
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper
import com.picker.lib.entity.bean.ImageBean

import java.io.File

import kotlinx.android.synthetic.main.activity_image_pick.*

import org.greenrobot.eventbus.EventBus

class ImagePickActivity : BaseActivity() {
    /**
     * Request code for the camera launch in onCameraTap; onActivityResult only handles results
     * that carry this same code.
     */
    private val requestCode = 1
    /**
     * Set once from the "isCameraToGallery" extra; when true, an EventBus string is posted before
     * the camera opens and after the editor starts.
     */
    private var fromCameraToGallery = false
    var imageAdapter: ImagePickAdapter? = null
    /**
     * Read from the "type" extra, default 1, and passed to the adapter and the camera; openEditor
     * acts only for 1, and onActivityResult branches on 7.
     */
    var pickType = 1
    private val images = mutableListOf<ImageBean>()
    /**
     * Keyed by adapter position; every path that adds an entry clears the map first, so it holds
     * at most one entry.
     */
    var selectedPositions = mutableMapOf<Int, Boolean>()
    /**
     * Filled only by camera results when pickType is 7.
     */
    val cameraPaths = mutableListOf<String>()
    val selectedUrls = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_image_pick
    }

    override fun initView() {
        showInContainer(fl_container)
        iv_close.setOnClickListener {
            finish()
        }
        // openEditor runs only inside the block handed to withPermission.
        ClickUtil.setOnSingleClick(tv_sure, object : ClickUtil.OnSingleClickListener {
            override fun onSingleClick() {
                withPermission {
                    openEditor()
                }
            }
        })
    }


    override fun initBundleData(bundle: Bundle?) {
        PrefsUtil.put("isFirst", true)

        ImmersiveHelper.setStatusBarPadding(this, rl)
        ImmersiveHelper.applyImmersive(this)
        pickType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = gridLayoutManager
        // A null item animator disables the change animations that notifyItemChanged and
        // notifyDataSetChanged would otherwise play on selection.
        rv.itemAnimator = null
        // The adapter is built over the images list that loadImages clears and refills before it
        // calls notifyDataSetChanged.
        imageAdapter = ImagePickAdapter(this, images, pickType)
        rv.adapter = imageAdapter
        reloadImages()
        imageAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            // With four columns, the camera tile at position 0 takes 3 cells and the image at
            // position 1 takes the last one, so both share the first row.
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                // view type 2 spans three columns
                if (viewType == 2) {
                    return 3
                }
                return 1
            }
        })
        imageAdapter!!.setOnItemChildClickListener { adapter, itemView, position ->
            val item = adapter.data[position] as ImageBean
            when (itemView.id) {
                R.id.item_image_pick -> {
                    // Tapping the selected tile clears the selection and redraws only that tile.
                    // Tapping another tile clears the selection, selects the new tile and redraws
                    // every tile, because the tile selected before may sit anywhere.
                    if (selectedPositions.containsKey(position)) {
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedUrls.clear()
                        adapter.notifyItemChanged(position)
                    } else {
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedUrls.clear()
                        selectedPositions[position] = true
                        selectedUrls.add(item.url)
                        imageAdapter!!.setSelected(position, true)
                        adapter.notifyDataSetChanged()
                    }
                }
                R.id.iv_preview -> {
                    if (fromCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                    onCameraTap()
                }
            }

        }
    }

    @SuppressLint("CheckResult")
    fun reloadImages() {
        loadImages(this)
    }

    /**
     * When the cursor is null or has no rows, images holds only the camera tile and the method
     * returns null without notifying the adapter.
     */
    fun loadImages(context: Context): List<String>? {
        images.clear()
        // The camera tile leads the grid, so the newest image is at position 1.
        images.add(ImageBean("", 2))
        val fList = ArrayList<String>()
        val mImageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver: ContentResolver = context.contentResolver
        val mCursor: Cursor? = mContentResolver.query(
            mImageUri,
            null,
            null,
            null,
            null
        )
        if (mCursor == null || mCursor.getCount() <= 0) {
            mCursor?.close()
            return null
        }
        // The extension is the text after the last dot, lowercased: "/d/IMG.JPG" gives "jpg" and
        // is kept if the file exists. "/d/a.webp" is dropped.
        while (mCursor.moveToNext()) {
            val path =
                mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            //此处可以自定义过滤图片
            val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            if (suffix == "jpg" || suffix == "png" ||
                suffix == "jpeg" || suffix == "bmp"
            ) if (File(path).exists()) {
                fList.add(path)
            }
        }
        mCursor.close()
        // Rows are added in reverse cursor order after the camera tile. The query passes no sort
        // order.
        for (p in fList.reversed()) {
            images.add(ImageBean(p, 1))
        }
        imageAdapter?.notifyDataSetChanged()
        return fList
    }

    fun setCameraToGallery(b: Boolean) {
        this.fromCameraToGallery = b
    }

    @SuppressLint("CheckResult")
    fun onCameraTap() {
        startActivityForResult(Intent(this, ComicCameraActivity::class.java).putExtra("type", pickType), requestCode)
    }


    private fun openEditor() {
        // With nothing selected, a toast is shown. With a selection and a pickType other than 1,
        // the method does nothing.
        if (selectedUrls.size > 0) {
            if (pickType == 1) {
                val intent = Intent(this@ImagePickActivity, ImageEditActivity::class.java)
                intent.putExtra("type", pickType)
                intent.putExtra("imageUri", selectedUrls[0])
                startActivity(intent)
                // The event is posted after finish() is requested, once the editor has been
                // started.
                finish()
                if (fromCameraToGallery) {
                    EventBus.getDefault().post("111")
                }
            }
        } else {
            ToastUtil.show("未选择照片")
        }
    }

    override fun onActivityResult(requestCodeL: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCodeL, resultCode, data)
        // Cancelled results, other request codes and results without data are ignored.
        if (requestCodeL == requestCode && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("imageUri")
            path?.let {
                // register the image with the media store, except on OPPO and Xiaomi from Android 10 on
                if (Build.MANUFACTURER.uppercase() != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.MANUFACTURER.uppercase() != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            val localContentValues = ContentValues()
                            localContentValues.put(MediaStore.Video.Media.DATA, it)
                            localContentValues.put(
                                MediaStore.Video.Media.MIME_TYPE,
                                "image/png"
                            )
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                localContentValues
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + it)))
                // The reload runs 1000 ms later, while the selection below is applied at once to
                // position 1, the first image slot after the camera tile.
                Handler().postDelayed(
                    {
                        reloadImages()
                    }, 1000
                )
                imageAdapter!!.clearSelection()
                selectedPositions.clear()

                cameraPaths.clear()
                selectedUrls.clear()

                selectedPositions[1] = true
                // For type 7 the path goes to cameraPaths and the adapter's camera selection.
                // Otherwise it goes to selectedUrls, which openEditor reads.
                if (pickType == 7) {
                    cameraPaths.add(it)
                    imageAdapter!!.setCameraSelected(1, true)
                    tv_sure.text = "下一步1/2"
                } else {
                    selectedUrls.add(it)
                    imageAdapter!!.setSelected(1, true)
                    tv_sure.text = "下一步"
                }

                imageAdapter?.notifyItemChanged(1)
            }
        }

    }

}

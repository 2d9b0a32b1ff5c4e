/*
 * Shows a swipeable, full-screen gallery of image files whose names arrive in the launching
 * Intent. Opening the screen first asks for write-storage permission through PermissionActivity.
 * Only a RESULT_OK reply sets up the path helper, the inflater, the page counter and the
 * ViewPager; any other reply closes the activity. Each page is inflated once per position and
 * cached in imageViews until the pager destroys it. downloadImg finds a local file or downloads
 * one into the app image directory, and loadImg reads only the image bounds to choose between a
 * tiling LargeImageView and a zoomable ImageView; tapping either view finishes the activity.
 */
package com.gartadex.oldpicture.activitys

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.shizhefei.view.largeimage.LargeImageView
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory
import com.gartadex.lib_base.PermissionActivity
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.utils.AppPath
import com.gartadex.lib_base.utils.CommonUtils
import com.gartadex.lib_base.views.ViewPagerFixed
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api

import java.io.File

import uk.co.senab.photoview.PhotoViewAttacher

/**
查看大图
 */
class PhotosActivity : BaseActivity(){
    companion object{
        const val IMAGES = "IMAGES"
        const val CURRENTPOSITION = "CURRENTPOSITION"

        /**
         * The index travels as a String and is parsed back with toIntOrNull, so a non-numeric
         * value opens the first page.
         */
        fun startActivity(context: Context, index: String, urls: ArrayList<String>){
            val intent = Intent(context,PhotosActivity::class.java)
            intent.putExtra(CURRENTPOSITION,index)
            intent.putExtra(IMAGES,urls)
            context.startActivity(intent)
        }
    }
    /**
     * Replaced in onActivityResult by the Intent's list; Adapter and the page listener read it
     * with !!, so they depend on that assignment.
     */
    private var images  : MutableList<String> ?= mutableListOf()
    private var appPath  : AppPath ? = null
    /**
     * Inflated page views keyed by pager position, created only when the list is non-empty;
     * destroyItem removes entries, so a revisited page is inflated and loaded again.
     */
    private var imageViews: SparseArray<View>? = null
    private var inflater: LayoutInflater?= null

    override fun onApiCreate(): Api? {
        return Api(this)
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * The no-title feature is requested before super.onCreate, because requestWindowFeature must
     * run before any content is added to the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    /**
     * The real setup is deferred: the permission screen starts with request code 100, and
     * onActivityResult does the work when it returns.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        val intent = Intent(this, PermissionActivity::class.java)
        intent.putExtra("PERMISSIONS", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        startActivityForResult(intent,100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a refused permission, closes the viewer.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK){
            appPath = AppPath(this@PhotosActivity)
            inflater = LayoutInflater.from(this@PhotosActivity)
            // This reads the activity's own launching intent, not the local one built in
            // onBaseCreate or the data parameter.
            images = intent.getStringArrayListExtra(IMAGES)
            findViewById<TextView>(R.id.nulberTv)!!.text = "1 /${images!!.size}"
            // An extra of "3" opens the fourth page; a missing or non-numeric extra gives 0.
            val currentPosition = intent.getStringExtra(CURRENTPOSITION)?.toIntOrNull() ?: 0
            if (images != null && images!!.isNotEmpty()){
                imageViews = SparseArray(images!!.size)
            }
            findViewById<ViewPagerFixed>(R.id.viewPager)!!.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Positions are zero-based, so page 0 shows "1/N".
                    findViewById<TextView>(R.id.nulberTv)!!.text = "${position+1}/${images!!.size}"
                }
            })
            findViewById<ViewPagerFixed>(R.id.viewPager)!!.adapter = Adapter()
            // Set after the adapter is attached, so the pager has pages to move to.
            findViewById<ViewPagerFixed>(R.id.viewPager)!!.currentItem = currentPosition
        }else{
            finish()
        }
    }
    /**
     * Paints every child of layoutTip with the gray dot, then the child at pos with the white one;
     * pos must be a valid child index, or getChildAt returns null.
     */
    private fun reset(pos : Int){
        for (i in  0 until findViewById<LinearLayout>(R.id.layoutTip)!!.childCount){
            findViewById<LinearLayout>(R.id.layoutTip)!!.getChildAt(i).background = ContextCompat.getDrawable(this@PhotosActivity,R.drawable.circle_gray)
        }
        findViewById<LinearLayout>(R.id.layoutTip)!!.getChildAt(pos).background = ContextCompat.getDrawable(this@PhotosActivity,R.drawable.circle_white)
    }
    /**
     * Strings without "http" are treated as local paths and shown at once. Remote URLs lose their
     * query string, and their last path segment names the saved file.
     */
    private fun downloadImg(url : String, rootView : View){
        var imgUrl = url
        if (!url.contains("http") &&!url.contains("https")) {
            loadImg(File(url),rootView)
            return

        }else if (url.contains("?")){
            // For "a/b.jpg?x=1", the cut at the last "?" leaves "a/b.jpg", and the line below then
            // takes "b.jpg" as the name.
            imgUrl = url.substring(0,url.lastIndexOf("?"))
        }
        val imgName = imgUrl.substring(imgUrl.lastIndexOf("/")+1)
        val downloadFile = File(appPath!!.getAppImgDirPath(false),imgName)
        // A file already saved under that name is reused without downloading, so two URLs ending
        // in the same segment share one file.
        if (downloadFile.exists()) {
            loadImg(downloadFile,rootView)
        } else {
            api.download(imgUrl, appPath!!.getAppImgDirPath(false), imgName, object : IBaseRequestImp<File>() {
                override fun onRequestSuccess(result: File) {
                    loadImg(result,rootView)
                }

                // A cancelled download deletes the partial file, so the exists() check above won't
                // reuse it later.
                override fun onUserCanceled() {
                    super.onUserCanceled()
                    val file = File(appPath!!.getAppImgDirPath(false),imgName)
                    if (file.exists()){
                        file.delete()
                    }
                }
            })
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile fill in only the width and height, without allocating
     * pixels. An image wider than twice the screen width or taller than twice the screen height
     * goes to LargeImageView, which decodes regions straight from the file. For example, on a
     * 1080×1920 screen, a 2200×1000 image exceeds 2160 and takes that path. Smaller images are
     * loaded into the ImageView by Glide.
     */
    private fun loadImg(file: File,rootView: View){
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        val imageView = rootView.findViewById<ImageView>(R.id.iv_src)
        val largeImageView = rootView.findViewById<LargeImageView>(R.id.largeImageView)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // If the file cannot be decoded, outWidth and outHeight are -1, so the ImageView branch is
        // taken.
        BitmapFactory.decodeFile(file.absolutePath,options)
        val imgWidth = options.outWidth
        val imgHeight = options.outHeight
        if (imgWidth > CommonUtils.getScreenWidth(this@PhotosActivity) *2
                || imgHeight > CommonUtils.getScreenHeight(this@PhotosActivity) * 2){
            largeImageView.setOnClickListener { finish() }
            largeImageView.setImage(FileBitmapDecoderFactory(file))
            largeImageView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            imageView.visibility = View.GONE
        }else{
            // Returning true from the long-click listener consumes the gesture, so no further
            // long-press handling runs.
            val imageViewAttacher = PhotoViewAttacher(imageView)
            //设置支持长按
            imageViewAttacher.setOnLongClickListener {
                return@setOnLongClickListener true
            }
            //设置点击事件
            imageViewAttacher.setOnPhotoTapListener { _, _, _ ->
                finish()
            }

            // Both the memory and the disk cache are skipped, so every call decodes the file
            // afresh.
            Glide.with(this@PhotosActivity).asDrawable().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).load(file)
                    .into(object : SimpleTarget<Drawable>() {

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            imageView.setImageDrawable(resource)
                            largeImageView.visibility = View.GONE
                            imageView.visibility = View.VISIBLE
                            // update() makes the attacher recompute its zoom matrix for the new
                            // drawable; the progress bar is hidden only once the drawable is in
                            // place.
                            imageViewAttacher.update()
                            progressBar.visibility = View.GONE
                        }
                    })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photos
    }
    /**
     * Builds pages on demand: instantiateItem reuses the cached view for a position or inflates a
     * new one and starts its load, and destroyItem drops the cache entry.
     */
    private inner class Adapter : PagerAdapter() {

        override fun getCount(): Int {
            return images!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // imageViews stays null only for an empty list, and then getCount returns 0, so this
            // line isn't reached.
            var rootView: View? = imageViews!!.get(position)
            if (rootView == null) {
                rootView = inflater!!.inflate(R.layout.item_activity_photos, container, false)

                val imgName = images!![position]

                // The list entry names a file in externalCacheDir; loadImg shows it and hides the
                // progress bar.
                downloadImg(externalCacheDir!!.absolutePath + "/" + imgName, rootView)

                imageViews!!.put(position, rootView)
            }
            // The view itself is returned as the page key, and isViewFromObject matches it by
            // identity.
            container.addView(rootView)
            return rootView!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            imageViews!!.remove(position)
            container.removeView(view)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }
}

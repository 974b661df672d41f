/*
 * Shows a swipeable full-screen gallery of photos whose URLs arrive comma-separated in the
 * launching Intent, with a page counter, title and remarks that follow the selected page. For the
 * "album" type it also asks the server about each selected photo for its like flag, description
 * and comment count, and lets the user like, comment on, share or report it. Long-pressing a photo
 * downloads it on a background thread and opens a save dialog; once a main-thread Handler marks
 * the download done, the dialog's button writes it under DCIM. The field onPic, the URL of the
 * current photo, is shared by paging, sharing, reporting, liking and the server lookup.
 */
package com.rallarex.android.chuanchuan.controller.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.PhotoEntity;
import com.rallarex.android.chuanchuan.controller.square.DiscussActivity;
import com.rallarex.android.chuanchuan.dialog.SavePicDialog;
import com.rallarex.android.chuanchuan.dialog.ShareDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.AlbumBig;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.view.BackWhiteView;
import com.rallarex.android.chuanchuan.view.PhotoViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends AppBaseActivity{
	//根据 URL 显示图片
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    @FindViewById(id=R.id.title_name)private TextView titleNameTv;//标题
    @FindViewById(id=R.id.backView)private BackWhiteView backView;//返回键
    @FindViewById(id=R.id.viewpager)private PhotoViewPager viewPagerVp;//滑动控件
    @FindViewById(id=R.id.indicator)private TextView indicatorTv;//上一张下一张
    @FindViewById(id=R.id.messageLayout)private RelativeLayout messageLayout;//点赞评论布局
    @FindViewById(id=R.id.share)private ImageView shareBtn;//分享
    @FindViewById(id=R.id.remarks)private TextView remarksTv;//备注
    @FindViewById(id=R.id.zanNumTv)private TextView zanNumTv;//点赞个数
    @FindViewById(id=R.id.zanView)private View zanView;//赞
    @FindViewById(id=R.id.discussTv)private TextView discussTv;//填写评论
    @FindViewById(id=R.id.discussNumTv)private TextView discussNumTv;//评论个数
    @FindViewById(id=R.id.discussView)private View discussView;//评论
    /**
     * From the "TYPE" extra: "album" turns on the like and comment bar and the server lookups,
     * "child" builds a growth-day title and reads the description field, and any other value reads
     * the describetion field.
     */
    private String type;
    /**
     * pagerPosition is the page to open, from "INDEX" or from saved state; grouthDay is the
     * matched entry's growth day plus one, used only in the child title.
     */
    private int pagerPosition,grouthDay;
    private Square square;
    /**
     * Page URLs in pager order; its size is the adapter's page count, and its indices are pager
     * positions.
     */
    List<String> photo = new ArrayList<String>();
    /**
     * Entries parsed from the "DATA" JSON extra; for non-album types each page change searches
     * them for the entry matching the current URL.
     */
    private List<PhotoEntity>dataList;
    /**
     * From the "ITEM" extra; picks the first value of onPic, so it must be below the number of
     * URLs.
     */
    private int index;
    private String times,text,remarks,pic,title,onPic;
    /**
     * Written only on the main thread: the long-press listener resets it and the adapter's Handler
     * sets it.
     */
    private Boolean isBitmapLoaded = false;
    /**
     * URL that the download runnable reads; the long-press listener sets it.
     */
    private  String codePath;
    /**
     * Written by the download thread and read by the save button.
     */
    private Bitmap bitmap;
    private SavePicDialog savePicDialog;
    private ShareDialog shareDialog;
    /**
     * Like count for album photos, taken from the "albumZanNum" extra; it stays 0 when the extra
     * is missing or not a number, because the parse error is caught. Zan moves it by one per
     * toggle.
     */
    private int albumZanNum = 0;
    /**
     * Reply of the latest RefreshAlbumBig; only its first element is used, and it is null until
     * the first reply arrives.
     */
    private List<AlbumBig>albumBigList;
    private WaitDialog waitDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imges);
        pagerPosition = getIntent().getIntExtra("INDEX", 0);
        index = getIntent().getIntExtra("ITEM", 0);
        square = getIntent().getParcelableExtra("square");
        text= getIntent().getStringExtra("text");
        type = getIntent().getStringExtra("TYPE");
        String dImage = getIntent().getStringExtra("DATA");
        dataList = JSONUtil.getListObj(dImage,PhotoEntity.class);
        //获取日期
        String date = getIntent().getStringExtra("DATE");
        // "DATE" must be a numeric string: Long.valueOf throws on null or non-digits, so the
        // caller always has to supply it.
        Long createTime = (Long.valueOf(date));
        String time =  TimeUtil.getDateToStringdayHan(createTime);
        titleNameTv.setText(time);
        //获取标题
        title = getIntent().getStringExtra("TITLE");
        //获取备注
        String description = getIntent().getStringExtra("DESCRIBETION");
        remarksTv.setText(description);
		// The dialogs must exist before the listeners below are attached to them.
		savePicDialog = new SavePicDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		shareDialog = new ShareDialog(mActivity);
        // initView fills photo and sets the adapter; this has to happen before setCurrentItem
        // further down, which needs the adapter's pages.
        initView();
		//举报
		shareDialog.getReportBtn().setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
			   shareDialog.getReportDialog().dismiss();
			   // The report dialog is closed first; Report then sends only when a reason is
			   // cached.
			   Report();

		   }
	   });
		//保存图片
        savePicDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The save button does nothing until the pressed photo's download has set isBitmapLoaded.
				if(isBitmapLoaded){
					Date now = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String timeStamp = dateFormat.format(now);
					// The name has one-second resolution, so two saves in the same second share a
					// name and the second write replaces the first file.
					String codeIvName = timeStamp + ".jpg";
					saveBitmap(bitmap,codeIvName);
				}
            }
        });
        if (savedInstanceState != null) {
            // When the activity is recreated, the saved page overrides the "INDEX" extra.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "albumsId="+ square.getId();
				// The share card uses the title field, which onPageSelected rewrites for the child
				// type, and onPic as its image.
				shareDialog.setShareData(title,"串起来的，才是生活",onPic,"http://api.photoapp.example/share/share_albums.htm?" + url);
				shareDialog.getReport().setVisibility(View.VISIBLE);
				shareDialog.show();

			}
		});
		// discussTv and discussView open the same comment screen with the same square and request
		// code.
		discussTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("square", square);
				Intent dicuss = new Intent();
				dicuss.setClass(mActivity, DiscussActivity.class);
				dicuss.putExtras(bundle);
				startActivityForResult(dicuss,1002);
			}
		});
		discussView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("square", square);
				Intent dicuss = new Intent();
				dicuss.setClass(mActivity, DiscussActivity.class);
				dicuss.putExtras(bundle);
				startActivityForResult(dicuss,1002);
			}
		});
        viewPagerVp.setCurrentItem(pagerPosition);
		zanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking waits for the photo's like flag from RefreshAlbumBig, which Zan() reads.
				if (albumBigList != null && albumBigList.size() > 0) {
					Zan();
				}
			}
		});
		// Finishes with RESULT_OK, as the hardware back key does in onKeyDown.
		backView.setClickRun(new Runnable() {
			@Override
			public void run() {

				setResult(RESULT_OK);
				mActivity.finish();
			}
		});
    }
    private void initView() {

        String url = getIntent().getStringExtra(EXTRA_IMAGE_URLS);
        // An empty extra yields one empty URL and so one page; a null extra throws here.
        String imageUrls[] = url.split(",");
        for (String imageUrl : imageUrls) {
            photo.add(imageUrl);
        }
		onPic = photo.get(index);
		if(type.equals("album")){
			try {
				// Integer.valueOf throws on null or non-digits; the catch leaves albumZanNum at 0.
				albumZanNum = Integer.valueOf(getIntent().getStringExtra("albumZanNum"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			RefreshAlbumBig();
			messageLayout.setVisibility(View.VISIBLE);
		}
        viewPagerVp.setAdapter(new MyAdapter(mActivity));
        // The string resource is formatted with the one-based page number and the page count.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPagerVp.getAdapter().getCount());
        indicatorTv.setText(text);
        // 更新下标
        viewPagerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // arg0 is zero-based, so the third of five pages shows 3 and 5.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPagerVp.getAdapter().getCount());
                indicatorTv.setText(text);
                onPic = photo.get(arg0);
                if(!type.equals("album")){
                    // remarksTv is set on every pass, so it ends on the matching entry's text, or
                    // on the last entry's when none matches; the date title changes only on a
                    // match.
                    for (int i = 0; i <dataList.size() ; i++) {
                        pic  = dataList.get(i).getPicture();
                         times = dataList.get(i).getCreateTime();
                        if(type.equals("child")){
                             remarks = dataList.get(i).getDescription();
                             grouthDay = dataList.get(i).getGrouthDay()+1;
                            // For example, a growth day of 9 gives the title 宝宝10天.
                            title = "宝宝"+grouthDay+"天";
                        }else{
                             remarks = dataList.get(i).getDescribetion();
                        }
                        remarksTv.setText(remarks);
                        // The entry's picture only has to contain the page URL as a substring, not
                        // equal it.
                        if(pic.contains(onPic)){
                            Long createTime = (Long.valueOf(times));
                            String time =  TimeUtil.getDateToStringdayHan(createTime);
                            titleNameTv.setText(time);
                            break;
                        }
                    }
                }else{
					// Reloads the like flag, description and comment count for the new onPic.
					RefreshAlbumBig();
				}

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    /**
     * One page per URL in photo; each page inflates a zoomable PhotoView, which Universal Image
     * Loader fills while a spinner shows progress.
     */
    private class MyAdapter extends PagerAdapter {
        private DisplayImageOptions options;
        private LayoutInflater inflater;

        MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Decoding with RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888; images
            // are cached on disk, replaced by a placeholder when the URI is empty or loading
            // fails, and faded in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_pic_loding)//URI为空时的图片
                    .showImageOnFail(R.drawable.ic_pic_loding)//加载失败的图片
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)//启用硬盘缓存
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                    .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new FadeInBitmapDisplayer(300))//是否图片加载好后渐入的动画时间
                    .build();
        }
        @Override
        public int getCount() {
            return photo.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // The page loads the URL with "@1o" appended, while the save download and the server
            // calls use the plain URL.
            ImageLoader.getInstance().displayImage(photo.get(position)+"@1o", imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });
            // The listener keeps this page's position, so the save download uses the pressed
            // photo, not the selected page.
            imageView.setOnLongClickListener(new MyOnLongClickListener(position));
            container.addView(imageLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            return imageLayout;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so matching is plain view
            // equality.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused; each instantiateItem inflates a new layout.
            container.removeView((View) object);
        }
        private class MyOnLongClickListener implements View.OnLongClickListener{
            private final int position;

            public MyOnLongClickListener(int position) {
                this.position = position;
            }
            @Override
            public boolean onLongClick(View v) {
				// codePath is written before the thread starts, because the runnable reads the
				// field rather than a parameter. Saving waits for this photo's download.
				codePath = photo.get(position);
				isBitmapLoaded = false;
				// A new thread is started for each long press.
				new Thread(getImgBit).start();
				savePicDialog.show();
				// Returning false reports the long click as not handled.
				return false;
            }


        }
		/**
		 * The adapter is built in onCreate, so this Handler is bound to the main thread. The flag
		 * is set there after the background download has decoded an image. The message code is not
		 * read.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isBitmapLoaded = true;
			};
		};
		/**
		 * 下载图片
		 */
		private Runnable getImgBit = new Runnable() {
			public void run() {
				// A malformed codePath, a network failure or a decode error is printed and leaves
				// isBitmapLoaded false, so the save button stays inert.
				try {
					// 定义一个URL对象
					URL imageURl = new URL(codePath);
					// 打开连接
					URLConnection con = imageURl.openConnection();
					// 连接
					con.connect();
					// 获取输入流对象
					InputStream in = con.getInputStream();
					// 转成图片
					bitmap = BitmapFactory.decodeStream(in);
					// This is posted only after decoding an image; if any step throws or the data
					// is no image, no message is sent.
					if (bitmap != null) {
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
    }

    private static final String STATE_POSITION = "STATE_POSITION";
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page so onCreate can reopen it after recreation.
        outState.putInt(STATE_POSITION, viewPagerVp.getCurrentItem());
    }

    /**
     * 判断文件夹是否存在，不存在就新建  将图片保存的文件夹
     */
    public void saveBitmap(Bitmap bm, String name) {
        String CUT_PATH = Environment.getExternalStorageDirectory()
                + "/DCIM/Cut/";
        File f = new File(CUT_PATH,name);
        File dir = new File(CUT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            //压缩
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            PrintUtil.ToastMakeText("图片保存成功");
            // 下面是每次保存图片后刷新相册
            ImagePagerActivity.this.sendScannerBroad(CUT_PATH+name);
            savePicDialog.dismiss();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新相册
     */
    private void sendScannerBroad(String filePath) {
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner is given a file URI built from the full path of the saved image.
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        mActivity.sendBroadcast(intent);
    }

	/**
	 * 举报
	 */
	private void Report(){
		String content = StringCache.get("report");
		if(TextUtils.isEmpty(content)== false){
			UserBo.report(square.getId(),onPic, content, new NewResultCallBack(){
				@Override
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						PrintUtil.ToastMakeText("举报成功");
					}else{
						result.printError();
					}
				}
			});
		}

	}
	/**
	 * 点赞
	 */
	private void Zan(){
		// The double-slash prefix is removed first; for a URL with the image host, two slashes,
		// then a/b.jpg, this gives a/b.jpg, whereas stripping the single-slash form first would
		// leave /a/b.jpg.
		UserBo.zan(onPic.replace("http://img.photoapp.example//","").replace("http://img.photoapp.example/",""), square.getId(),
				new NewResultCallBack() {
					@Override
					public void onResultSuccess(Result result) {
						if (result.isSuccess()){
							String isLike;
							AlbumBig albumBig = albumBigList.get(0);
							isLike = albumBig.getIsLike();
							if(TextUtils.isEmpty(isLike)){
								albumBigList.get(0).setIsLike("y");
								albumZanNum++;
							}else if(isLike.equals("y")){
								zanView.setBackgroundResource(R.mipmap.ic_zan_white);
								albumBigList.get(0).setIsLike("n");
								albumZanNum--;
							}else{
								zanView.setBackgroundResource(R.mipmap.ic_zan_on_xh);
								albumBigList.get(0).setIsLike("y");
								albumZanNum++;
							}
							if(albumZanNum>0){
								zanNumTv.setText(""+albumZanNum);
								zanNumTv.setVisibility(View.VISIBLE);
							}else{
								zanNumTv.setText(""+albumZanNum);
								zanNumTv.setVisibility(View.GONE);
							}
						}else{
							result.printError();
						}
					}
				});
	}

	//根据图片路径获取信息
	private void RefreshAlbumBig(){
		UserBo.albumBig(square.getId(),onPic.replace("http://img.photoapp.example//","").replace("http://img.photoapp.example/",""),
				new NewResultCallBack() {
					@Override
					public void onResultSuccess(Result result) {
						if(result.isSuccess()){
							albumBigList = result.getListObj(AlbumBig.class);
							if(albumBigList!=null&&albumBigList.size() > 0){
							AlbumBig albumBig = albumBigList.get(0);
							remarksTv.setText(albumBig.getDescribetion());
							String isLike="";
								isLike =  albumBig.getIsLike();
							zanView.setBackgroundResource("y".equals(isLike)?R.mipmap.ic_zan_on_xh:R.mipmap.ic_zan_white);
							zanNumTv.setText(""+albumZanNum);
							zanNumTv.setVisibility(albumZanNum>0?View.VISIBLE:View.GONE);
							// An empty count hides the label; otherwise the count must be numeric,
							// since Integer.valueOf throws on other text, and the label shows only
							// when it is above zero.
							if(TextUtils.isEmpty(albumBig.getCommentCount())){
								discussNumTv.setVisibility(View.GONE);
								discussNumTv.setText("0");

							}else{
								discussNumTv.setText(albumBig.getCommentCount());
								discussNumTv.setVisibility(Integer.valueOf(albumBig.getCommentCount())>0?View.VISIBLE:View.GONE);
							}

							}
						}else{
							result.printError();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with RESULT_OK and still passes the event on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			mActivity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

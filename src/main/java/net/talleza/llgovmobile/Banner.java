/*
 * Displays a drawable as the view's background and sizes the view so the drawable keeps its aspect
 * ratio at the width the layout gives. The drawable comes either from a resource id passed in code
 * or, when the view is inflated from XML, from a drawable name in the custombannersrc attribute,
 * which stringToResourceID resolves. onMeasure then derives the height from that drawable's
 * intrinsic size.
 */
package net.talleza.llgovmobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Banner extends ImageView 
{
	private Context mContext = null;
	private Drawable mLogo;
	private String mAttrBanner;
	private AttributeSet mAttrs;

	public Banner(Context context) 
	{
		super(context);
		mContext = context;
		// With no attribute set, the lookup finds no banner name and returns -1, so there is no logo.
		int id = stringToResourceID();
		if (id != -1)
		{
			mLogo = mContext.getResources().getDrawable(id);
			setBackgroundDrawable(mLogo);
		}
	}
	
	public Banner(Context context, int resourceID) 
	{
		super(context);
		mContext = context;
		// This constructor keeps the drawable for measuring but does not set it as the background.
		mLogo = context.getResources().getDrawable(resourceID);
	}

	public Banner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		mAttrs = attrs;
		
		int id = stringToResourceID();
		mLogo = mContext.getResources().getDrawable(id);
		setBackgroundDrawable(mLogo);

	}

	public Banner(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		mAttrs = attrs;
				
		int id = stringToResourceID();	
		mLogo = mContext.getResources().getDrawable(id);
		setBackgroundDrawable(mLogo);
	}

	public void setattrBanner(String value)
	{
		mAttrBanner = value;
	}
	
	public String getattrBanner() 
	{
		return mAttrBanner;
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Without a logo the view measures as a plain ImageView
		if (mLogo == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Get specified width from layout
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Calculate height according to the actual image proportions
		int height = width * mLogo.getIntrinsicHeight() / mLogo.getIntrinsicWidth();
		// For example, a width of 480 with a 300x100 logo gives 480*100/300 = 160; multiplying
		// before dividing keeps integer precision.
		setMeasuredDimension(width, height);
	}

	private int stringToResourceID()
	{
		String resName;
		CharSequence seq;
		int resID = -1;
		
		TypedArray arr = mContext.obtainStyledAttributes(mAttrs, R.styleable.custom_banner);
	
		seq = arr.getString(R.styleable.custom_banner_custombannersrc);
		
		if(seq != null)
		{
			resName = seq.toString();
			
			// getIdentifier returns 0, not -1, when no drawable has that name, so -1 only means
			// the attribute was absent.
			resID = getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
		}
		
		// The styled attribute array is recycled after its string has been read, on both paths.
		arr.recycle();
		
		return resID;
	}
}

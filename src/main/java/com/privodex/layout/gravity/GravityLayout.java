/*
 * Lays out child views in fixed-point units, placing each one against an edge or centre of the
 * padded area according to its gravity. onMeasure takes the largest child size plus margins, adds
 * padding and clamps the result to the parent's specs. It collects children that ask for -1 in
 * width or height when either spec is not EXACTLY, then measures them again against the final
 * size. onLayout turns each child's gravity and margins into a position where y grows upward from
 * parentMinY. It also sets z from backMargin and converts all three values to floats through
 * MeasureSpecs.toFloat.
 */
package com.privodex.layout.gravity;

import android.view.Gravity;
import android.view.View;

import com.app.scene.GLView;
import com.app.scene.SizeSpec;

import java.util.ArrayList;

public class GravityLayout extends GLView
{
	/**
	 * Filled during the first loop of onMeasure and cleared at the start of each call, so it only
	 * carries state between the two passes of one measure.
	 */
	private final ArrayList unsizedChildren;

	public GravityLayout(final String name)
	{
		super(name);

		unsizedChildren = new ArrayList();
	}

	@Override
	protected SizeSpec createLayoutParams()
	{
		return createDefaultParams();
	}

	protected GravityLayoutParams createDefaultParams()
	{
		// -1 in each dimension is the value onMeasure treats as filling the parent.
		return new GravityLayoutParams(-1, -1, -1);
	}

	@Override
	protected SizeSpec adjustLayoutParams(final SizeSpec params)
	{
		// Wrapping every SizeSpec in GravityLayoutParams keeps the casts in onMeasure and onLayout
		// valid, and isLayoutValid checks for the same type.
		return createParams(params);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec, final int depthMeasureSpec)
	{
		final int count = childCount;

		// True when either dimension is not EXACTLY, because only then can the final size differ
		// from what fill-parent children were first measured against.
		final boolean determineUnspecified = MeasureSpecs.modeOf(widthMeasureSpec) != View.MeasureSpec.EXACTLY
				|| MeasureSpecs.modeOf(heightMeasureSpec) != View.MeasureSpec.EXACTLY;

		unsizedChildren.clear();

		int maxWidth = 0;
		int maxHeight = 0;

		for (int i = 0; i < count; i++)
		{
			final GLView child = getChild(i);
			// GONE children are not measured and add nothing to the size.
			if (child.getVisibility() == GONE)
			{
				continue;
			}

			measureChildWithMargins(child, widthMeasureSpec, 0,
					heightMeasureSpec, 0, depthMeasureSpec, 0);

			final GravityLayoutParams lp = (GravityLayoutParams) child
					.getLayoutParams();
			
			// Horizontal margins are leftMargin plus rightMargin. Vertical margins are topMargin plus
			// bottomMargin. The same pairs are subtracted below and in onLayout.
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth()
					+ lp.leftMargin + lp.rightMargin);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight()
					+ lp.topMargin + lp.bottomMargin);

			// Children filling the parent are measured again once our size is known
			if (determineUnspecified
					&& (lp.width == -1 || lp.height == -1))
			{
				unsizedChildren.add(child);
			}
		}

		// Padding is added once, after the maximum is taken; for example, a widest child of 200
		// with margins of 10 and 10 gives 220, and padding of 5 and 5 makes 230 before clampSize.
		maxWidth += paddingLeft + paddingRight;
		maxHeight += paddingBottom + paddingTop;

		// Depth is taken directly from the size bits of its spec and is not clamped.
		setMeasuredSize(clampSize(maxWidth, widthMeasureSpec),
				clampSize(maxHeight, heightMeasureSpec), MeasureSpecs
						.sizeOf(depthMeasureSpec));

		final int count2 = unsizedChildren.size();
		// The second pass runs only when two or more children were collected; with a single one,
		// its first-pass measurement stands.
		if (count2 > 1)
		{
			for (int i = 0; i < count2; i++)
			{
				final GLView child = (GLView) unsizedChildren.get(i);
				final GravityLayoutParams lp = (GravityLayoutParams) child
						.getLayoutParams();

				int width = 0;
				int height = 0;
				if (lp.width == -1)
				{
					// MeasureSpecs.add is plain addition, so the mode lands in the upper bits only
					// while the size is non-negative and fits in 30 bits. For example, 230 - 10 -
					// 20 = 200, which is then marked EXACTLY.
					width = getMeasuredWidth() - paddingLeft - paddingRight
							- lp.leftMargin - lp.rightMargin;
					width = MeasureSpecs.add(width, View.MeasureSpec.EXACTLY);
				}
				else
				{
					// A dimension that is not -1 is resolved again from the parent's original
					// spec, with padding and margins counted as used space.
					width = resolveChildSpec(widthMeasureSpec, paddingLeft
							+ paddingRight + lp.leftMargin + lp.rightMargin, lp.width);
				}

				if (lp.height == -1)
				{
					height = getMeasuredHeight() - paddingTop - paddingBottom
							- lp.topMargin - lp.bottomMargin;
					height = MeasureSpecs.add(height, View.MeasureSpec.EXACTLY);
				}
				else
				{
					height = resolveChildSpec(heightMeasureSpec, paddingTop
							+ paddingBottom + lp.topMargin + lp.bottomMargin,
							lp.height);
				}

				child.measure(width, height, depthMeasureSpec);
			}
		}
	}

	@Override
	protected boolean isLayoutValid(final SizeSpec params)
	{
		return params instanceof GravityLayoutParams;
	}

	protected GravityLayoutParams createParams(final SizeSpec source)
	{
		return new GravityLayoutParams(source);
	}

	@Override
	protected void onLayout()
	{
		final int count = childCount;

		final int parentLeft = paddingLeft;
		final int parentRight = getMeasuredWidth() - paddingRight;

		final int parentMinY = paddingTop;
		final int parentMaxY = getMeasuredHeight() - paddingBottom;

		for (int i = 0; i < count; i++)
		{
			final GLView child = getChild(i);
			if (child.getVisibility() != GONE)
			{
				final GravityLayoutParams lp = (GravityLayoutParams) child
						.getLayoutParams();

				final int width = child.getMeasuredWidth();
				final int height = child.getMeasuredHeight();

				// The child's z position comes from backMargin, not from any depth computation.
				final int backZ = lp.backMargin;

				int childLeft;
				int childY;

				// -1, the GravityLayoutParams default, means bottom-left.
				final int gravity = lp.gravity == -1 ? Gravity.BOTTOM | Gravity.LEFT : lp.gravity;

				final int hgravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				final int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

				switch (hgravity)
				{
				case Gravity.CENTER_HORIZONTAL:
					// Centres the child within the padded area, then shifts it by leftMargin minus
					// rightMargin.
					childLeft = parentLeft + (parentRight - parentLeft - width)
							/ 2 + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					// For example, parentRight 220, width 50 and rightMargin 10 give a left edge
					// of 160.
					childLeft = parentRight - width - lp.rightMargin;
					break;
				case Gravity.LEFT:
				default:
					// LEFT and any other horizontal value use the left padding edge plus
					// leftMargin.
					childLeft = parentLeft + lp.leftMargin;
					break;
				}

				switch (vgravity)
				{
				case Gravity.CENTER_VERTICAL:
					// Centres the child vertically, then shifts it by bottomMargin minus topMargin.
					childY = parentMinY + (parentMaxY - parentMinY - height)
							/ 2 + lp.bottomMargin - lp.topMargin;
					break;
				case Gravity.TOP:
					// Places the child against the top padding edge, less topMargin.
					childY = parentMaxY - height - lp.topMargin;
					break;
				case Gravity.BOTTOM:
					// y grows upward here, so BOTTOM sits just above the bottom edge of the padded
					// area, offset by bottomMargin.
					childY = parentMinY + lp.bottomMargin;
					break;
				default:
					// Any vertical value other than CENTER_VERTICAL, TOP or BOTTOM is placed the
					// same way as BOTTOM.
					childY = parentMinY + lp.bottomMargin;
					break;
				}

				// toFloat scales each int by 0.001, so a left edge of 160 becomes 0.16.
				child.setPosition(MeasureSpecs.toFloat(childLeft),
						MeasureSpecs.toFloat(childY),
						MeasureSpecs.toFloat(backZ));
			}
		}
	}
}

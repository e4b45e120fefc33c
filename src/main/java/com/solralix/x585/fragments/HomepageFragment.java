/*
 * Shows one user's profile page: a header filled from a profile request, with a list of day groups
 * under it that loads in pages. onCreate reads the profile id (guid) and starts the profile
 * request. onCreateView builds the list, finds the header views and asks for the first page of
 * days. The profile callback runs fillHeaderViews, and each day-page callback merges its data into
 * datas and expands every group. A shared Handler drives a VIP album slideshow through vipImages,
 * ipos and jpos, and two local broadcast receivers refresh the page or upload a new background
 * picture.
 */
package com.solralix.x585.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.service.UploadFileThread;
import com.solralix.widget.RoundAngleImageView;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.ChatActivity;
import com.solralix.x585.ChoosMenuPopup;
import com.solralix.x585.FavActivity;
import com.solralix.x585.HallOfFameDetailActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.MyGetFlowerListActivity;
import com.solralix.x585.PersonalInformationActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UploadImageActivity;
import com.solralix.x585.MusicAlbumsActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.adapter.ExpandableHomepageAdapter;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.Day;
import com.solralix.x585.entity.DayStarPoints;
import com.solralix.x585.entity.GameEntity;
import com.solralix.x585.entity.SampleFollowed;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.FollowedTask;
import com.solralix.x585.http.task.GetHomeDaysTask;
import com.solralix.x585.http.task.UserForbidTask;
import com.solralix.x585.http.task.UserInfoTask;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.SharedpreferenceUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WidgetUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class HomepageFragment extends Fragment {

	/**
	 * Local broadcast action heard by updateUserInfo. An "update_list" extra equal to
	 * "update_list" reloads the days from the start, and anything else reloads the profile; both
	 * happen only when the page is the logged-in user's own.
	 */
	public static final String UPDATE_ACTION = "com.solralix.update.action";

	/**
	 * Latest day-page request. The scroll listener checks its status so a second page is not
	 * requested while one runs, and onDestroyView cancels it if it is still running.
	 */
	private GetHomeDaysTask task;

	PullToRefreshExpandableListView refreshableView;

	ExpandableListView userListView;

	ExpandableHomepageAdapter homeAdapter;

	/**
	 * Day groups shown by homeAdapter. A reload clears them first, otherwise each page is
	 * appended, and the list size is the offset sent for the next page.
	 */
	private List<DayStarPoints> datas = new ArrayList<DayStarPoints>();

	/**
	 * Visitors from the last profile load. The avatar click listeners made in showVisitors read
	 * this list by index when clicked, so it must keep the order the avatars were drawn in.
	 */
	private List<UserInfo> visitors = new ArrayList<UserInfo>();

	private UserInfoTask userInfoTask;

	private TextView level;

	private TextView score;

	private TextView money;

	private TextView moneyRank;

	private ImageView imageView1, imageView2;

	private TextView fansCount, followCount, mNewAddFlower,
			mPhotoNum, mFacPicNum, mIntrodus, mMySupport, mReceiveFlower;

	ImageView vipIcon;

	ImageView vipLevel;

	ImageView headFace;

	private TextView nickName;

	private TextView id;

	ImageView userGender;

	View idVipIcon;

	private TextView balance;

	private TextView recharge;

	private TextView extendVip;

	private TextView follow;

	ImageView background, adminIcon;

	LinearLayout gameLayout;

	LinearLayout visitorLayout;

	/**
	 * Last page response; null until the first page arrives. Its getTotal caps paging, and the
	 * scroll listener loads nothing while it is null.
	 */
	private Day day;

	View publishView, header, bottomView, moneyLayout, levelLayout, mGetFlowerView;

	private View mPhotoAlbumView, mPrivacyView, mFacPicView;

	ImageView noImage, taskManIcon;

	/**
	 * Mirrors the follow button. It is set from the profile and flipped only after a follow
	 * request returns a result, and it picks followType 1 when set or 0 when clear.
	 */
	boolean hasFollowed = false, followedEachother = false;

	Dialog alertDialog;

	private TextView becomeVipTxt;

	private TextView letterView;

	private View gameContainer;

	private TextView openVip;

	View forbidView;

	private TextView forbidText;

	String guid;

	private View vipSecALbumsLayout;

	/**
	 * Slideshow slots built by update: slot 0 targets background, slot 1 imageView1 and slot 2
	 * imageView2, each with its own URL list that albumbPlay walks.
	 */
	private List<VipImageView> vipImages = new ArrayList<VipImageView>();
	/**
	 * Number of days picked in the ban dialog. It starts at 3 to match the dialog's preselected
	 * first item, and opening the dialog and forbid() set it back to 3.
	 */
	int disday = 3;

	/**
	 * Fade-in animation, loaded once on the first successful image load and then reused for every
	 * later image, with its duration forced to 2000 ms.
	 */
	Animation anim = null;

	/**
	 * Reads the profile id from the "guid" argument and keeps the bundle as the arguments, which
	 * onCreate reads again for a fragment rebuilt through the no-arg constructor; later code calls
	 * guid.equals(...) directly.
	 */
	public HomepageFragment(Bundle arguments){
		guid = arguments.getString("guid");
		setArguments(arguments);
	}

	public HomepageFragment() {
		
	}
	
	/**
	 * Arguments win over the constructor's value, so a fragment rebuilt through the no-arg
	 * constructor still gets its guid. The profile request starts here, before the views are
	 * created, and its callback fills the header views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			guid = getArguments().getString("guid");
		}
		Analytic.onAnalyticEvent("VisitUserHomePage");
		getUserInfo();
	}

	/**
	 * Requests the profile of guid with mode 0. The refresh spinner is stopped here only for the
	 * user's own page, because a pull to refresh reloads the profile only there; on other pages
	 * the days callback stops it.
	 */
	private void getUserInfo() {
		userInfoTask = new UserInfoTask(
				0,
				new UserInfoTask.UserCallBack() {

					@Override
					public void getUser(final ShowUserInfo userInfo) {
						if (userInfo!=null&&userInfo.getId().equalsIgnoreCase(SolraLixDragonApp.user.getId())) {
							refreshableView.onRefreshComplete();
						}

						fillHeaderViews(userInfo);
					}
				}, false);
		userInfoTask.executeA(guid);
	}

	/**
	 * start is the offset as text: "0" for the first page or a refresh, datas.size() for more. For
	 * example, with 20 groups loaded and a total of 45, the next call sends "20" with reload
	 * false.
	 */
	private void getDays(String start, boolean reload) {
		task = new GetHomeDaysTask(getActivity(), guid,
				start, reload, new GetHomeDaysTask.GetDaysCallBack() {

					@Override
					public void getDays(Day day, boolean reload) {
						// Stores the page before stopping the spinner, so the list already holds
						// the new groups when the refresh header closes.
						setDays(day, reload);
						refreshableView.onRefreshComplete();
					}
				});
		task.executeA(null, null);
	}

	/**
	 * Binds the profile to the header and its click targets. Every field is set on each call, so a
	 * refreshed profile overwrites all earlier state. A null profile changes nothing, and
	 * checkVersion runs last so its hiding wins over the visibilities set above.
	 */
	private void fillHeaderViews(final ShowUserInfo userInfo) {
		if (userInfo != null) {
			SpannableStringBuilder html = ParseMsgUtil.convetToHtml(userInfo.getSign(), getActivity());
			// A sign that renders as empty or a single space gets the placeholder tip instead.
			if(html.toString().equals("")||html.toString().equals(" "))
				mIntrodus.setText(R.string.other_sign_tip);
			else
				mIntrodus.setText(html);
			// The privacy entry is shown only on the logged-in user's own page.
			if(SolraLixDragonApp.user.getId().equals(userInfo.getId())) {
				mPrivacyView.setVisibility(View.VISIBLE);
			}
			else {
				mPrivacyView.setVisibility(View.GONE);
			}
			SpannableStringBuilder html1 = ParseMsgUtil.convetToHtml(Utils.changeText(
					SolraLixDragonApp.debug, userInfo.getId(),
					userInfo.getNickname()).toString(),getActivity());
			nickName.setText(html1, TextView.BufferType.SPANNABLE);
			WidgetUtils.showUserGender(userGender, userInfo.getGender());
			if (userInfo.getSign() != null
					&& !userInfo.getSign().trim().equals("")) {
				ParseMsgUtil.convetToHtml(userInfo.getSign(),
						getActivity());
			}
			WidgetUtils.setHUserRcode(taskManIcon, userInfo.getRcode());
			// A blank head image URL leaves whatever the view already holds. The transform
			// recycles the source only when a new rounded bitmap came back; recycling a bitmap
			// that is also returned would hand Picasso a dead bitmap.
			if (userInfo.getHeadimage() != null && userInfo.getHeadimage().trim().length() > 0) {
				Picasso.with(SolraLixDragonApp.app).load(userInfo.getHeadimage()).placeholder(R.drawable.default_circle_user_img).transform(new Transformation() {

					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if (bmp!=source) {
							source.recycle();
						}
						return  bmp;
					}

					@Override
					public String key() {
						return "";
					}
				}).into(headFace);
			}
			headFace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PersonalInformationActivity.class);
					intent.putExtra("userinfo", userInfo);
					startActivity(intent);
				}
			});
			// Simple background; updateUserBackground runs later in this method and may replace it
			// with the album slideshow for VIP users.
			if(userInfo.getBackpic()!=null && !userInfo.getBackpic().equals(""))
				Picasso.with(SolraLixDragonApp.app).load(userInfo.getBackpic()).placeholder(R.drawable.home_page_bg).into(background);
			else 
				background.setImageResource(R.drawable.home_page_bg);
			
			setBackgroundClickEvent(userInfo);
			mPhotoNum.setText("" + userInfo.getAlbumLength());
			mPhotoAlbumView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent photoAlbumIntent = new Intent(getActivity(),
							MusicAlbumsActivity.class);
					photoAlbumIntent.putExtra("version", userInfo.getAlbumVersion());
					photoAlbumIntent.putExtra("length", userInfo.getAlbumLength());
					photoAlbumIntent.putExtra("uid", guid);
					photoAlbumIntent.putExtra("has_version", true);
					startActivity(photoAlbumIntent);
				}
			});
			
			fansCount.setText(userInfo.getFuns() + "\n"
					+ SolraLixDragonApp.app.getString(R.string.str_fans));
			fansCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent listIntent = new Intent(getActivity(),
							UserListAcitvity.class);
					listIntent.putExtra("from", "follow_me");
					listIntent.putExtra("type", 1);
					listIntent.putExtra("guid", guid);
					startActivity(listIntent);
				}
			});
			followCount.setText(userInfo.getFollow() + "\n"
					+ SolraLixDragonApp.app.getString(R.string.str_follow));
			followCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent listIntent = new Intent(getActivity(),
							UserListAcitvity.class);
					listIntent.putExtra("from", "follow");
					listIntent.putExtra("type", 0);
					listIntent.putExtra("guid", guid);
					startActivity(listIntent);
				}
			});
			mMySupport.setText(String.valueOf(userInfo.getMySupportPopularity())
					+ "\n"
					+ SolraLixDragonApp.app.getString(R.string.support_popularity));
			mMySupport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent popularityIntent = new Intent(getActivity(),
							HallOfFameDetailActivity.class);
					popularityIntent.putExtra("category", 1);
					startActivity(popularityIntent);
				}
			});
			mFacPicNum.setText(String.valueOf(userInfo.getCollectCount()));
			mFacPicView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent facPicIntent = new Intent(getActivity(),
							FavActivity.class);
					facPicIntent.putExtra("uid", guid);
					facPicIntent.putExtra("nick", userInfo.getNickname());
					startActivity(facPicIntent);
				}
			});
			mReceiveFlower.setText(String.valueOf(userInfo.getMyFlower())
					+ "\n"
					+ SolraLixDragonApp.app.getString(R.string.receive_flower));
			// New-flower badge, own page only: the server count is compared with the count saved
			// on the device. For example, saved 10 and server 14 shows "+4"; opening the flower
			// list saves 14 and hides the badge.
			int personlGetFlower = SharedpreferenceUtil.personlGetFlower();
			if(SolraLixDragonApp.user.getId().equals(guid)) {
				if((userInfo.getMyFlower()>personlGetFlower)) {
					mNewAddFlower.setVisibility(View.VISIBLE);
					mNewAddFlower.setText("+"+(userInfo.getMyFlower()-personlGetFlower));
				}
				else {
					mNewAddFlower.setVisibility(View.GONE);
				}
			}
			mGetFlowerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SolraLixDragonApp.user.getId().equals(guid)) {
						if(userInfo.getMyFlower()>SharedpreferenceUtil.personlGetFlower()) {
							SharedpreferenceUtil.personlSetFlower(userInfo.getMyFlower());
							mNewAddFlower.setVisibility(View.GONE);
						}
					}
					
					Intent myFlowerListIntent = new Intent(getActivity(),
							MyGetFlowerListActivity.class);
					myFlowerListIntent.putExtra("uid", guid);
					startActivity(myFlowerListIntent);
				}
			});

			// Button text and hasFollowed must agree, because FollowListener picks the request
			// type from hasFollowed.
			if (userInfo.isHasFollowed()) {
				follow.setBackgroundResource(R.drawable.user_btn_unfollow);
				follow.setText(R.string.cancel);
				hasFollowed = true;

			} else {
				follow.setBackgroundResource(R.drawable.user_btn_follow);
				follow.setText(R.string.concern);
				hasFollowed = false;

			}
			// A VIP user shows the VIP icon on any page. A non-VIP user shows the open-VIP icon
			// only on their own page, where it leads to the VIP introduction after login.
			if (userInfo.getId()
					.equals(SolraLixDragonApp.user.getId())) {
				follow.setVisibility(View.GONE);
				if (userInfo.getVip() == 1) {
					vipIcon.setVisibility(View.VISIBLE);
					idVipIcon.setVisibility(View.GONE);
				}else {
					vipIcon.setVisibility(View.GONE);
					idVipIcon.setVisibility(View.VISIBLE);
				}
			} else {
				follow.setVisibility(View.VISIBLE);
				if (userInfo.getVip() == 1) {
					vipIcon.setVisibility(View.VISIBLE);
					idVipIcon.setVisibility(View.GONE);
				}else {
					vipIcon.setVisibility(View.GONE);
					idVipIcon.setVisibility(View.GONE);
				}
			}
			idVipIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoginHelper.login(getActivity(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									StubActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragmentclass",
									AboutVipFragment.class);
							startActivity(intent);
						}
					});

				}
			});
			initFollowed();

			letterView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoginHelper.login(getActivity(), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getActivity(), ChatActivity.class);
							i.putExtra("userinfo", userInfo);
							getActivity().startActivity(i);
						}
					});
				}
			});
			id.setText(userInfo.getId());
			score.setText(String.valueOf(userInfo.getScore()) + " "
					+ SolraLixDragonApp.app.getString(R.string.score));

			// Level titles are looked up by the level number as a string key. optString returns an
			// empty string for a missing key, so level 5 with no title reads "5 ".
			String levelTitle = Constants.levelJson.optString(Integer
					.toString(userInfo.getUser_level()));
			level.setText(userInfo.getUser_level() + " " + levelTitle);
			// With zero coins the rank number is replaced by a generic rank hint; otherwise the
			// rank is shown with its suffix.
			if (userInfo.getXcoinSum() == 0) {
				money.setText(userInfo.getXcoinSum()
						+ SolraLixDragonApp.app.getString(R.string.app_rice));
				moneyRank.setText(R.string.thounand_rank_hint);
			} else {
				money.setText(userInfo.getXcoinSum()
						+ SolraLixDragonApp.app.getString(R.string.app_rice));
				moneyRank.setText(userInfo.getXcoinRank()
						+ SolraLixDragonApp.app.getString(R.string.word_rank));
			}

			// With no visitors the whole visitor block and its divider are hidden. Otherwise the
			// list is replaced before showVisitors draws from it.
			if (userInfo.getVisitors().size()==0) {
				visitorLayout.setVisibility(View.GONE);
				header.findViewById(R.id.visitor_line).setVisibility(View.GONE);
				header.findViewById(R.id.visitor_p_layout).setVisibility(View.GONE);
			}else {
				header.findViewById(R.id.visitor_line).setVisibility(View.VISIBLE);
				header.findViewById(R.id.visitor_p_layout).setVisibility(View.VISIBLE);
				visitors.clear();
				visitors.addAll(userInfo.getVisitors());
				showVisitors(userInfo.getVisicount());
				visitorLayout.setVisibility(View.VISIBLE);
			}
			levelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", guid);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", FriendRankFragment.class);
					startActivity(intent);
				}
			});

			moneyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", guid);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", CoinRankFragment.class);
					startActivity(intent);
				}
			});

			// The own-page branch swaps the letter and follow buttons for the VIP entry. It also
			// shows the balance divider, which the other-user branch hides.
			if (guid != null && guid.equals(SolraLixDragonApp.user.getId())) {
				letterView.setVisibility(View.INVISIBLE);
				follow.setVisibility(View.GONE);
				openVip.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.GONE);

				if (userInfo.getVip() == 0) {
					openVip.setText(R.string.become_vip);

					extendVip.setVisibility(View.GONE);
					becomeVipTxt.setVisibility(View.VISIBLE);
					vipLevel.setVisibility(View.GONE);
					becomeVipTxt.setText(R.string.vip_introduce);

					becomeVipTxt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openVipPage(userInfo);
						}
					});
				} else {
					openVip.setText(R.string.vip_recharge);
					becomeVipTxt.setVisibility(View.GONE);
					vipLevel.setVisibility(View.VISIBLE);
					extendVip.setVisibility(View.VISIBLE);
					WidgetUtils.setVipLevel(vipLevel, userInfo.getVipLevel());
				}
				header.findViewById(R.id.balance_line).setVisibility(
						View.VISIBLE);
			} else {

				follow.setVisibility(View.VISIBLE);
				letterView.setVisibility(View.VISIBLE);
				openVip.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
				if (userInfo.getVip() == 0) {
					becomeVipTxt.setText(R.string.vip_notopen);
					becomeVipTxt.setVisibility(View.VISIBLE);
					vipLevel.setVisibility(View.GONE);
				} else {
					becomeVipTxt.setVisibility(View.GONE);
					vipLevel.setVisibility(View.VISIBLE);
					WidgetUtils.setVipLevel(vipLevel, userInfo.getVipLevel());
				}
				extendVip.setVisibility(View.GONE);
				header.findViewById(R.id.balance_line).setVisibility(View.GONE);
			}

			openVip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openVipPage(userInfo);
				}
			});
		}

		// Everything below needs a profile.
		if (userInfo == null) {
			return;
		}

		updateUserBackground(userInfo);

		// Ban controls appear only on another user's page and only when the logged-in user's rcode
		// is 1999. The label shows whether the next click bans or lifts a ban.
		if (!guid.equals(SolraLixDragonApp.user.getId())
				&& SolraLixDragonApp.user.getRcode() == 1999) {
			forbidView.setVisibility(View.VISIBLE);
			if (userInfo.isDisable()) {
				forbidText.setText(R.string.clik_unforbid);
			} else {
				forbidText.setText(R.string.click_forbid);
			}
			forbidText.setOnClickListener(new View.OnClickListener() {
				// Labels in the same order as the switch cases below: index 0 sets 3 days, 1 sets
				// 7, and 2, the forever item, sets 0.
				public final String[] items = { 
						"3" + SolraLixDragonApp.app.getString(R.string.day), 
						"7" + SolraLixDragonApp.app.getString(R.string.day), 
						SolraLixDragonApp.app.getString(R.string.forever) };
				@Override
				public void onClick(View v) {
					if (!userInfo.isDisable()) {
						// The dialog opens on its first item, 3 days, whatever a cancelled one picked.
						disday = 3;
						alertDialog = new AlertDialog.Builder(getActivity())
								.setTitle(SolraLixDragonApp.app.getString(R.string.select_forbid_days))
								.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											disday = 3;
											break;
										case 1:
											disday = 7;
											break;
										case 2:
											disday = 0;
											break;
										default:
											break;

										}

									}
								}).setPositiveButton(R.string.cancel, null)
								.setNegativeButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												forbid(userInfo);
											}

										}).create();
						alertDialog.show();
					} else {
						// A user who is already banned is unbanned at once, with no day choice.
						forbid(userInfo);
					}

				}
			});
		} else {
			forbidView.setVisibility(View.GONE);
		}

		extendVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVipPage(userInfo);
			}

		});

		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", PaySelectFragment.class);
				startActivity(intent);
			}
		});

		balance.setText(userInfo.getXcoinRest()
				+ SolraLixDragonApp.app.getString(R.string.app_rice));

		if (userInfo.getMyGames().size() > 0) {
			gameContainer.setVisibility(View.VISIBLE);
			showMyGames(userInfo.getMyGames());
		} else {
			gameContainer.setVisibility(View.GONE);
		}
		
		checkVersion();
	}

	/**
	 * Sends the ban or unban for userInfo with its current disabled flag and disday. On success
	 * the callback flips the local flag and the label: forbid true means a ban was lifted, false
	 * means one was set. disday goes back to 3 after any result.
	 */
	private void forbid(final ShowUserInfo userInfo) {
		UserForbidTask forbidTask = new UserForbidTask(userInfo.getId(),
				userInfo.isDisable(), disday, new UserForbidTask.OnForbidListener() {

					@Override
					public void onForbidResult(boolean forbid, boolean result) {
						if (result) {
							if (forbid) {
								forbidText.setText(R.string.click_forbid);
								userInfo.setDisable(userInfo.isDisable() ? false
										: true);
								Toast.makeText(
										SolraLixDragonApp.app,
										R.string.cancel_forbidsuccess,
										Toast.LENGTH_LONG).show();
							} else {
								forbidText.setText(R.string.clik_unforbid);
								userInfo.setDisable(userInfo.isDisable() ? false
										: true);
								Toast.makeText(SolraLixDragonApp.app,
										R.string.forbidsuccess,
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(SolraLixDragonApp.app,
									R.string.failed, Toast.LENGTH_SHORT).show();
						}
						disday = 3;
					}
				});
		forbidTask.executeA(null, null);

	}

	/**
	 * After login, a VIP profile leads to BuyVipFragment and a non-VIP one to AboutVipFragment.
	 * The choice follows the shown profile's VIP flag, which on the own page is the logged-in
	 * user.
	 */
	private void openVipPage(final ShowUserInfo userInfo) {
		LoginHelper.login(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				if (userInfo.getVip() == 1) {
					intent.putExtra("fragmentclass", BuyVipFragment.class);
				} else {
					intent.putExtra("fragmentclass", AboutVipFragment.class);
				}
				Analytic.onAnalyticEvent("VIP_from_userhome");
				startActivity(intent);
			}
		});
	}

	/**
	 * Lays out and fills the header background. A VIP user with more than 3 album images gets a
	 * 2/3 and 1/3 split; for example, screenwidth 1080 gives 720 for the background and 360 for
	 * the side column. Any other case uses the full width.
	 */
	private void updateUserBackground(ShowUserInfo userInfo) {

		if(userInfo.getVip()==1) {
			if (userInfo.getAlbumLength()>3) {
				vipSecALbumsLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams vlp = background.getLayoutParams();
				vlp.width = SolraLixDragonApp.screenwidth*2/3;
				background.setLayoutParams(vlp);
				
				ViewGroup.LayoutParams vlp1 = vipSecALbumsLayout.getLayoutParams();
				vlp1.width = SolraLixDragonApp.screenwidth/3;
				vipSecALbumsLayout.setLayoutParams(vlp1);
			}else {
				vipSecALbumsLayout.setVisibility(View.GONE);
				ViewGroup.LayoutParams vlp = background.getLayoutParams();
				vlp.width = SolraLixDragonApp.screenwidth;
				background.setLayoutParams(vlp);
			}
			
			// Two or more album images start the slideshow. With more than three, update has
			// filled all three slots, so indexes 1 and 2 exist; with two or three, only slot 0
			// exists. update also cancels any pending run, so only one run is queued here.
			if(userInfo.getAlbumLength()>1){
				update(userInfo.getAlbumLength(), userInfo.getAlbumVersion());
				if (userInfo.getAlbumLength()>3) {
					Picasso.with(SolraLixDragonApp.app).load(vipImages.get(1).urls.get(0)).placeholder(R.drawable.loadingimage).into(imageView1);
					Picasso.with(SolraLixDragonApp.app).load(vipImages.get(2).urls.get(0)).placeholder(R.drawable.loadingimage).into(imageView2);
				}
				Picasso.with(SolraLixDragonApp.app).load(vipImages.get(0).urls.get(0)).placeholder(R.drawable.loadingimage).into(background);
				mHandler.postDelayed(albumbPlay, 8000);
			}	
			else if(userInfo.getBackpic()!=null && !userInfo.getBackpic().equals("")){
				Picasso.with(SolraLixDragonApp.app).load(userInfo.getBackpic()).placeholder(R.drawable.loadingimage).into(background);
			}else {
				background.setImageResource(R.drawable.home_page_bg);
			}
		}else {
			ViewGroup.LayoutParams vlp = background.getLayoutParams();
			vlp.width = SolraLixDragonApp.screenwidth;
			background.setLayoutParams(vlp);
			if(userInfo.getBackpic()!=null && !userInfo.getBackpic().equals("")){
				Picasso.with(SolraLixDragonApp.app).load(userInfo.getBackpic()).placeholder(R.drawable.loadingimage).into(background);
			}else {
				background.setImageResource(R.drawable.home_page_bg);
			}
			vipSecALbumsLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * ipos picks the slot in vipImages and jpos the URL within it. They are shared by albumbPlay
	 * and setAnimImage and reset by update and onResume.
	 */
	int ipos = 0;
	int jpos = 0;

	// Cycles through the VIP album images, fading each new one in every 8 seconds
	Runnable albumbPlay = new Runnable() {

		@Override
		public void run() {
			// An empty list stops the loop, because the method returns before posting itself
			// again.
			if(vipImages.size()==0) return;
			// With several slots, a slot's URLs are used up before moving on, and a slot holding
			// one URL sends the loop back to slot 0. For example, slots of sizes 2, 2 and 1 go
			// 0:1, 1:0, 1:1, then slot 2 is skipped and the loop returns to 0:0.
			if(vipImages.size()>1) {
				jpos++;
				if(jpos==vipImages.get(ipos).urls.size()) {
					jpos = 0;
					ipos++;
					if(ipos==vipImages.size() || vipImages.get(ipos).urls.size()==1){
						ipos = 0;
					}
				}
			}else {
				jpos++;
				if(jpos==vipImages.get(ipos).urls.size()) {
					jpos = 0;
				}
			}
			if(ipos==0)setAnimImage(background);
			if(ipos==1)setAnimImage(imageView1);
			if(ipos==2)setAnimImage(imageView2);
			
			mHandler.postDelayed(this, 8000);
		}
	};

	/**
	 * Loads the URL at ipos and jpos into image and fades it in only when the load succeeds; a
	 * failed load leaves the view as it was.
	 */
	private void setAnimImage(final ImageView image) {
		String url = vipImages.get(ipos).urls.get(jpos);
		Picasso.with(SolraLixDragonApp.app).load(url).placeholder(R.drawable.loadingimage)
		.into(image, new Callback() {

			@Override
			public void onSuccess() {
				if(anim == null) {
					anim = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.alpha_in);
					anim.setDuration(2000);
				}
				image.startAnimation(anim);
			}

			@Override
			public void onError() {

			}
		});

	}

	/**
	 * Each profile load installs a new listener, and that listener reads hasFollowed at click
	 * time.
	 */
	private void initFollowed() {
		follow.setOnClickListener(new FollowListener());
	}

	/**
	 * A reload empties the list before adding the page. All groups are then expanded, since new
	 * groups would otherwise show collapsed.
	 */
	private void setDays(Day day, boolean reload) {
		this.day = day;
		if (reload)
			datas.clear();
		datas.addAll(day.getDayStarPoints());
		homeAdapter.notifyDataSetChanged();
		expandGroup();
	}

	/**
	 * updateUserInfo is registered here and removed in onDestroy; uploadReceiver is registered at
	 * the end and removed in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.registerReceiver(updateUserInfo,
						new IntentFilter(UPDATE_ACTION));
		View view = inflater.inflate(R.layout.homepage_fragment, null);
		publishView = view.findViewById(R.id.publish_picture);
		publishView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ChoosMenuPopup(getActivity(), false).show();
			}
		});

		// Pull to refresh reloads the days from offset 0 and, only on the own page, the profile as
		// well.
		refreshableView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.homepage_list);
		refreshableView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getDays("0", true);
						if(guid.equals(SolraLixDragonApp.user.getId()))
							getUserInfo();
					}
				});
		userListView = refreshableView.getRefreshableView();
		letterView = (TextView) view.findViewById(R.id.private_letter);
		openVip = (TextView) view.findViewById(R.id.open_vip);
		nickName = (TextView) view.findViewById(R.id.home_title);
		userGender = (ImageView) view.findViewById(R.id.user_gender);
		bottomView = view.findViewById(R.id.home_bottom_layout);

		// The header is inflated separately and added before setAdapter, which older ListView
		// versions require for header views.
		header = inflater.inflate(R.layout.homepage_header, null);
		findHeaderView();

		userListView.addHeaderView(header);
		homeAdapter = new ExpandableHomepageAdapter(getActivity(), datas);
		userListView.setAdapter(homeAdapter);
		// The first page request also sets task, which the scroll listener reads later.
		getDays("0", false);

		userListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only once scrolling stops, the last row is visible, no page
				// request is running and fewer groups are loaded than the total. For example, 20
				// of 45 loaded asks for offset "20".
				boolean isCrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				if (!isCrolling) {
					switch (scrollState) {
					case SCROLL_STATE_IDLE:
						if (view.getCount() - 1 == view.getLastVisiblePosition()
								&& task.getStatus() != AsyncTask.Status.RUNNING
								&& day != null
								&& datas.size() < day.getTotal()) {
							getDays(String.valueOf(datas.size()), false);
						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		expandGroup();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
		.registerReceiver(uploadReceiver,
				new IntentFilter("com.solralix.chat.image.send"));
		return view;

	}

	/**
	 * Finds every header view that fillHeaderViews uses, so it must run before a profile is bound.
	 * idVipIcon and openVip share an id but are found in different trees: the header and the
	 * fragment's main view.
	 */
	private void findHeaderView() {
		taskManIcon = (ImageView) header.findViewById(R.id.task_man_icon);
		forbidView = header.findViewById(R.id.user_forbid_layout);
		forbidText = (TextView) header.findViewById(R.id.user_forbid_text);
		headFace = (ImageView) header.findViewById(R.id.user_img);
		background = (ImageView) header.findViewById(R.id.background_image);
		
		vipSecALbumsLayout = header.findViewById(R.id.vip_albums_layout);
		
		imageView1 = (ImageView) header.findViewById(R.id.background_image_1);
		imageView2 = (ImageView) header.findViewById(R.id.background_image_2);
		mGetFlowerView = (View) header.findViewById(R.id.user_home_receiveflower_view);
		mNewAddFlower = (TextView) header.findViewById(R.id.user_home_new_add);
		mIntrodus = (TextView) header.findViewById(R.id.main_introdus);
		mPhotoAlbumView = header.findViewById(R.id.user_photo_albumy_layout);
		mPhotoNum = (TextView) header.findViewById(R.id.user_photo_num);
		mFacPicView = header.findViewById(R.id.user_like_pic);
		mFacPicNum = (TextView) header.findViewById(R.id.user_pic_num);
		mPrivacyView = header.findViewById(R.id.privacy);
		initBannerViews();
		id = (TextView) header.findViewById(R.id.user_id);
		follow = (TextView) header.findViewById(R.id.follow);
		vipIcon = (ImageView) header.findViewById(R.id.vip_icon);
		idVipIcon = (ImageView) header.findViewById(R.id.open_vip);
		level = (TextView) header.findViewById(R.id.user_level);
		score = (TextView) header.findViewById(R.id.user_score);
		money = (TextView) header.findViewById(R.id.user_money);
		moneyRank = (TextView) header.findViewById(R.id.user_money_rank);
		visitorLayout = (LinearLayout) header
				.findViewById(R.id.recent_visitor_layout);
		levelLayout = header.findViewById(R.id.user_level_layout);
		moneyLayout = header.findViewById(R.id.user_money_layout);
		extendVip = (TextView) header.findViewById(R.id.extends_vip);
		recharge = (TextView) header.findViewById(R.id.charge_btn);
		balance = (TextView) header.findViewById(R.id.user_blance);
		becomeVipTxt = (TextView) header.findViewById(R.id.become_vip_txt);
		vipLevel = (ImageView) header.findViewById(R.id.vip_level);
		gameContainer = header.findViewById(R.id.game_list_container);
		gameLayout = (LinearLayout) header.findViewById(R.id.my_game_layout);
	}

	/**
	 * The international version hides money, VIP and balance parts. It runs after all other
	 * visibility changes in fillHeaderViews so they cannot undo it.
	 */
	private void checkVersion() {

		if (SolraLixDragonApp.internationalVersion) {
			moneyLayout.setVisibility(View.GONE);
			header.findViewById(R.id.vip_line).setVisibility(View.GONE);
			header.findViewById(R.id.user_vip_layout)
					.setVisibility(View.GONE);
			header.findViewById(R.id.balance_line).setVisibility(View.GONE);
			header.findViewById(R.id.money_line).setVisibility(View.GONE);
			header.findViewById(R.id.user_balance_layout).setVisibility(
					View.GONE);
			idVipIcon.setVisibility(View.GONE);
			openVip.setVisibility(View.GONE);
		}
	}

	private void initBannerViews() {
		followCount = (TextView) header
				.findViewById(R.id.user_home_followscount);
		fansCount = (TextView) header.findViewById(R.id.user_home_fanscount);
		mMySupport = (TextView) header.findViewById(R.id.user_home_support);
		mReceiveFlower = (TextView) header.findViewById(R.id.user_home_receiveflower);
	}

	/**
	 * Expands every group the adapter currently has.
	 */
	private void expandGroup() {
		for (int i = 0; i < homeAdapter.getGroupCount(); i++) {
			userListView.expandGroup(i);
		}
	}
	
	/**
	 * Stops the slideshow while the page is hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(albumbPlay);
	}
	
	/**
	 * Restarts the slideshow from its first image 8 s after resuming. The earlier callbacks are
	 * removed first so no run is queued twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ipos = 0;
		jpos = 0;
		mHandler.removeCallbacks(albumbPlay);
		mHandler.postDelayed(albumbPlay, 8000);
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so the slideshow runs
	 * there.
	 */
	Handler mHandler = new Handler ();
	/**
	 * Cancels running requests so their callbacks do not touch the views being dropped. It also
	 * stops the slideshow and the spinner and removes the upload receiver added in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		if (userInfoTask != null
				&& userInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			userInfoTask.cancel(true);
		}
		mHandler.removeCallbacks(albumbPlay);
		refreshableView.onRefreshComplete();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(uploadReceiver);
	}

	/**
	 * updateUserInfo is removed only here, when the fragment itself ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.unregisterReceiver(updateUserInfo);
	}

	/**
	 * After login, asks to follow or unfollow guid according to hasFollowed. A non-null result
	 * flips hasFollowed, broadcasts "com.solralix.intent.follow" with type follow or
	 * follow_cancel, updates the button and records whether the follow is mutual. A null result
	 * only shows a failure toast and leaves the state as it was.
	 */
	class FollowListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LoginHelper.login(getActivity(), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int followType;
					if (hasFollowed) {
						followType = 1;
					} else {
						followType = 0;
					}
					FollowedTask task = new FollowedTask(followType,
							new FollowedTask.FollowCallback() {

								@Override
								public void postCallbackMsg(
										SampleFollowed result, int followType) {

									if (result != null) {
										hasFollowed = hasFollowed ? false : true;

										if (hasFollowed) {
											Toast.makeText(
													SolraLixDragonApp.app,
													SolraLixDragonApp.app
															.getString(R.string.follow_success),
													Toast.LENGTH_SHORT).show();
											// 关注，fans＋1
											Intent intent = new Intent();
											intent.setAction("com.solralix.intent.follow");
											intent.putExtra("type", "follow");
											intent.putExtra("fans_count",
													"fans");
											SolraLixDragonApp.app
													.sendBroadcast(intent);
											follow.setBackgroundResource(R.drawable.user_btn_unfollow);
											follow.setText(R.string.cancel);
											if(userlist_position!=-1){
												Intent followIntent = new Intent("com.solralix.x585.follow.action");
												followIntent.putExtra("user_position", userlist_position);
												SolraLixDragonApp.app.sendBroadcast(followIntent);
											}
										} else {
											Toast.makeText(
													SolraLixDragonApp.app,
													SolraLixDragonApp.app
															.getString(R.string.unfollow_success),
													Toast.LENGTH_SHORT).show();
											Intent intent = new Intent();
											intent.setAction("com.solralix.intent.follow");
											intent.putExtra("type",
													"follow_cancel");
											intent.putExtra("fans_count",
													"fans");
											SolraLixDragonApp.app
													.sendBroadcast(intent);
											follow.setBackgroundResource(R.drawable.user_btn_follow);
											follow.setText(R.string.concern);
											if(userlist_position!=-1){
												Intent followIntent = new Intent("com.solralix.x585.follow.action");
												followIntent.putExtra("user_position", userlist_position);
												SolraLixDragonApp.app.sendBroadcast(followIntent);
											}
										}

										if (result.getFollowedEachother() == 1) {
											followedEachother = true;
										} else
											followedEachother = false;

									} else {
										Toast.makeText(SolraLixDragonApp.app,
												SolraLixDragonApp.app
														.getString(R.string.parse_fail),
												Toast.LENGTH_SHORT).show();
									}

								}

							}, guid);
					task.executeA();

				}
			});

		}
	}

	/**
	 * One slideshow slot. albumbPlay picks the target view from ipos, not from imageView.
	 */
	class VipImageView {
		ImageView imageView;
		List<String> urls = new ArrayList<String>();
	}

	/**
	 * Opens the full visitor list for guid inside StubActivity.
	 */
	private void startVisitorPage() {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("from", "vistor");
		Bundle bundle = new Bundle();
		bundle.putString("uid", guid);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", VisitorFragment.class);
		startActivity(intent);
	}

	/**
	 * Draws up to three round visitor avatars sized screenwidth/13, with a left margin scaled from
	 * 10 px at a 480 px width. For example, a width of 1080 gives a 22 px margin and 83 px
	 * avatars. With more than three visitors, a text with visitorSum follows them.
	 */
	private void showVisitors(int visitorSum) {
		visitorLayout.removeAllViews();

		for (int i = 0; i < 3; i++) {
			if (i >= visitors.size()) {
				break;
			} else {
				final int position = i;
				ImageView imageView = new ImageView(SolraLixDragonApp.app);
				LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(0, 0);
				vlp.leftMargin = (int) (10 * SolraLixDragonApp.screenwidth / 480f);
				vlp.width = SolraLixDragonApp.screenwidth / 13;
				vlp.height = SolraLixDragonApp.screenwidth / 13;

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens that visitor's own profile page as a new HomepageFragment, passing
						// the id under the "guid" key that onCreate reads.
						Intent intent = new Intent(getActivity(),
								StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("guid", visitors.get(position).getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						startActivity(intent);
					}
				});

				visitorLayout.addView(imageView, vlp);
				Picasso.with(SolraLixDragonApp.app).load(visitors.get(i).getHeadimage()).transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if (source!=null) {
							source.recycle();
						}
						return bmp;
					}
					
					@Override
					public String key() {
						return "";
					}
				}).placeholder(R.drawable.default_circle_user_img).into(imageView);
			}
		}

		if (visitors.size() > 3) {
			TextView view = (TextView) LayoutInflater.from(SolraLixDragonApp.app)
					.inflate(R.layout.user_home_visitor_item, null);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			vlp.leftMargin = 12;
			vlp.gravity = Gravity.BOTTOM;

			visitorLayout.addView(view, vlp);
			view.setText(String.valueOf(visitorSum));
			view.setSingleLine();
			view.setEllipsize(TextUtils.TruncateAt.END);
		}

		visitorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startVisitorPage();
			}
		});
	}

	/**
	 * Shows up to three games as icon-and-name columns, each screenwidth/6 wide. Tapping an icon
	 * or the container opens the game page for guid.
	 */
	private void showMyGames(List<GameEntity> games) {

		gameLayout.removeAllViews();
		for (int i = 0; i < 3; i++) {
			if (i >= games.size()) {
				break;
			}
			LinearLayout itemLayout = new LinearLayout(SolraLixDragonApp.app);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new RoundAngleImageView(SolraLixDragonApp.app);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(0, 0);
			vlp.width = SolraLixDragonApp.screenwidth / 6;
			vlp.height = SolraLixDragonApp.screenwidth / 6;
			itemLayout.addView(imageView, vlp);

			TextView gameName = new TextView(SolraLixDragonApp.app);
			gameName.setTextColor(Color.BLACK);
			gameName.setText(games.get(i).getName());
			gameName.setEllipsize(TextUtils.TruncateAt.END);
			gameName.setSingleLine();
			gameName.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(0, 0);
			vlp1.width = SolraLixDragonApp.screenwidth / 6;
			vlp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			vlp1.gravity = Gravity.CENTER_HORIZONTAL;
			itemLayout.addView(gameName, vlp1);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							RecommendActivity.class);
					intent.putExtra("url", Constants.GAME_URL + "?tuid="
							+ guid + "&appid=" + Constants.PID);
					intent.putExtra("title", "游戏");
					startActivity(intent);
				}
			});
			Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getFrontCoverUrl(
					"jpg", games.get(i).getIcon() + "", 100, 2, 70)).into(imageView);

			LinearLayout.LayoutParams vlp2 = new LinearLayout.LayoutParams(0, 0);
			vlp2.leftMargin = 6;
			vlp2.width = SolraLixDragonApp.screenwidth / 6;
			vlp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			vlp2.gravity = Gravity.CENTER_HORIZONTAL;

			gameLayout.addView(itemLayout, vlp2);
		}

		gameContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RecommendActivity.class);
				intent.putExtra("url", Constants.GAME_URL + "?tuid=" + guid
						+ "&appid=" + Constants.PID);
				intent.putExtra("title",
						SolraLixDragonApp.app.getString(R.string.game));
				startActivity(intent);
			}
		});
	}

	private int userlist_position;

	// Splits up to 9 album images over the main background and, with 4 or more, the two side images
	private void update(int albumLen, int albumVersion) {
		// Cancels any pending slideshow run and resets the position, so albumbPlay never reads
		// slots while they are rebuilt.
		vipImages.clear();
		mHandler.removeCallbacks(albumbPlay);
		ipos = 0;
		jpos = 0;
		
		VipImageView v1 = null;
		VipImageView v2 = null;
		VipImageView v3 = null;
		
		// Under 4 images, all go to the background slot. From 4 up, image i goes to slot i % 3;
		// for example, 7 images give slot 0 {0,3,6}, slot 1 {1,4} and slot 2 {2,5}. Images past
		// the ninth are ignored, and the background uses size 400 while the sides use 240.
		for (int i = 0; i < albumLen&&i<9; i++) {
			if(albumLen<4) {
				if (v1 == null) {
					v1 = new VipImageView();
					v1.imageView = background;
					vipImages.add(v1);
				}
				v1.urls.add(MiLaUtil.getImageUrl(albumVersion, i, guid, 400));
			}else {
				if (i % 3 == 0) {
					if (v1 == null) {
						v1 = new VipImageView();
						v1.imageView = background;
						vipImages.add(v1);
					}
					v1.urls.add(MiLaUtil.getImageUrl(albumVersion, i, guid, 400));
				}
				if (i % 3 == 1) {
					if (v2 == null) {
						v2 = new VipImageView();
						v2.imageView = imageView1;
						vipImages.add(v2);
					}
					v2.urls.add(MiLaUtil.getImageUrl(albumVersion, i, guid, 240));
				}
				if (i % 3 == 2) {
					if (v3 == null) {
						v3 = new VipImageView();
						v3.imageView = imageView2;
						vipImages.add(v3);
					}
					v3.urls.add(MiLaUtil.getImageUrl(albumVersion, i, guid, 240));
				}
			}
		}
	}

	/**
	 * Acts only on the logged-in user's own page, reloading either the days or the profile
	 * according to the "update_list" extra.
	 */
	BroadcastReceiver updateUserInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (guid.equals(SolraLixDragonApp.user.getId())) {
				String action = intent.getStringExtra("update_list");
				if (action != null && action.equals("update_list")) {
					getDays("0", true);
				}else {
					getUserInfo();
				}
			}
		}
	};
	
	/**
	 * Only the own page of a non-VIP user makes the background clickable, opening the image picker
	 * with the "home" flag. The tag set here is read back by uploadFiles.
	 */
	private void setBackgroundClickEvent(final ShowUserInfo userInfo) {
		if (guid.equals(SolraLixDragonApp.user.getId()) && userInfo.getVip()!=1) {
			// the profile field that uploadFiles changes: 3 = the background picture
			background.setTag("3");
			background.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), UploadImageActivity.class);
					intent.putExtra("home", true);

					startActivity(intent);
				}
			});
		}

	}
	
	/**
	 * Takes the XFile sent with "file". Names ending in .gif or .GIF are refused with a toast.
	 * Other files are first shown from the local path, then uploaded.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final XFile file =(XFile) intent.getSerializableExtra("file");
			if (file!=null) {
				String fullPath = file.getFullPath();
				if (!fullPath.endsWith(".gif")&&!fullPath.endsWith(".GIF")) {
					try {
						Picasso.with(SolraLixDragonApp.app).load(new File(file.getFullPath())).into(background);
					} catch (Exception e) {
						
					}
					uploadFiles(file);
				}else{
					Toast.makeText(SolraLixDragonApp.app, R.string.not_select_gif, Toast.LENGTH_SHORT).show();
				}
			}

		}
	};
	
	/**
	 * Runs on its own thread because it blocks on the upload futures. The media ids of the files
	 * that uploaded are joined with commas, for example "a,b" after the trailing comma is removed;
	 * failed futures are skipped. The profile is then updated in mode 1 with the background tag,
	 * the id list and "-1".
	 */
	private void uploadFiles(final XFile file) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				ArrayList<XFile> unUploadFiles = new ArrayList<XFile>();

				unUploadFiles.add(file);
				List<Future<XFile>> futures = new ArrayList<Future<XFile>>();
				List<XFile> uploaded = new ArrayList<XFile>();

				for (XFile file : unUploadFiles) {
					futures.add(SolraLixDragonApp.executorService
							.submit(new UploadFileThread(file, null)));
				}

				for (Future<XFile> f : futures) {
					try {
						uploaded.add(f.get());
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
				StringBuffer sb = new StringBuffer();
				for (XFile xFile : uploaded) {
					if (!TextUtils.isEmpty(xFile.getMid())) {
						sb.append(xFile.getMid()).append(",");
					}
				}

				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}

				UserInfoTask task = new UserInfoTask(
						1, new UserInfoTask.UserCallBack() {
							
							@Override
							public void getUser(ShowUserInfo userInfo) {
								if (userInfo!=null) {
									Toast.makeText(SolraLixDragonApp.app, R.string.set_bg_success, Toast.LENGTH_LONG).show();
								}
								
							}
						}, false);
				task.executeA((String) background.getTag(), sb.toString(), "-1");

			}
		}).start();
	}

}

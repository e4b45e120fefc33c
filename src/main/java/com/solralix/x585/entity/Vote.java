/*
 * Models a vote with its status, photo, end time, total count, the caller's chosen option and its
 * option details, all read from JSON by fillThis. parseVote turns a response into two lists of
 * votes, one from "cur" and one from "exp", and fills each vote through fillThis.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vote implements Serializable{

	public static final int STATUS_DELETE = 20; //删除
	
	public static final int STATUS_END = 15; //已结束
	
	public static final int STATUS_PUBLISHED = 10; //发布
	
	public static final int STATUS_NEW = 0; //新建
	
	private static final long serialVersionUID = 1790547099737211529L;
	
	private long vid; //ID
	
	private int type; //类型
	
	private String name;  // 投票名
	
	private String descrp;  // 投票描述
	
	private int status;  // 投票状态 0 新建，10 已发布，15 已结束，20 删除
	
	private XFile file;  // 投票照片
	
	private long endTime;  // 投票结束时间
	
	private long totalCount; // 总投票数
	
	private long mVoteId; //我是否已经参与投票 0为没参与，其余为参与的那个item
	
	/**
	 * Starts as an empty list, so getVoteItems returns a list rather than null unless
	 * setVoteItems(null) was called.
	 */
	private List<VoteDetail> voteItems = new ArrayList<VoteDetail>(); //投票内容

	public XFile getFile() {
		return file;
	}

	public void setFile(XFile file) {
		this.file = file;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescrp() {
		return descrp;
	}

	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<VoteDetail> getVoteItems() {
		return voteItems;
	}

	public void setVoteItems(List<VoteDetail> voteItems) {
		this.voteItems = voteItems;
	}
	
	public long getmVoteId() {
		return mVoteId;
	}

	public void setmVoteId(long mVoteId) {
		this.mVoteId = mVoteId;
	}

	/**
	 * Scalar fields are always overwritten, but file is replaced only when "pic" is present, so an
	 * earlier photo survives a refill without one.
	 */
	public void fillThis(JSONObject json){
		this.descrp = json.optString("descrp");
		this.endTime = json.optLong("endTime");
		this.mVoteId = json.optLong("myVoteId");
		this.name = json.optString("name");
		this.status = json.optInt("status");
		this.totalCount = json.optLong("totalCount");
		this.type = json.optInt("type");
		this.vid = json.optLong("id");
		JSONObject picJson = json.optJSONObject("pic");
		if(picJson != null){
			file = new XFile();
			file.fillAtom(picJson);
		}
		JSONArray array = json.optJSONArray("options");
		// A missing or empty "options" array returns early and leaves voteItems as it was.
		if(array == null || array.length() == 0){
			return;
		}
		// Options are appended without clearing voteItems, so filling the same Vote twice from a
		// response with 3 options leaves 6 items.
		for(int i=0; i<array.length(); i++){
			VoteDetail detail = new VoteDetail();
			detail.fillThis(array.optJSONObject(i));
			voteItems.add(detail);
		}
	}
	
	/**
	 * The result always holds exactly two lists, with index 0 from "cur" and index 1 from "exp". A
	 * missing or empty array gives an empty list at its index instead of dropping it, so callers
	 * can rely on both positions.
	 */
	public static List<List<Vote>> parseVote(JSONObject jsonObject){
		List<List<Vote>> result = new ArrayList<List<Vote>>();
		JSONArray currJsonArray = jsonObject.optJSONArray("cur");
		List<Vote> currVotes = new ArrayList<Vote>();
		if(currJsonArray == null || currJsonArray.length() == 0){
			
		}else{
			for(int i=0; i<currJsonArray.length(); i++){
				Vote vote = new Vote();
				vote.fillThis(currJsonArray.optJSONObject(i));
				currVotes.add(vote);
			}
		}
		result.add(currVotes);
		
		JSONArray expJsonArray = jsonObject.optJSONArray("exp");
		List<Vote> expVotes = new ArrayList<Vote>();
		if(expJsonArray == null || expJsonArray.length() == 0){

		}else{
			for(int i=0; i<expJsonArray.length(); i++){
				Vote vote = new Vote();
				vote.fillThis(expJsonArray.optJSONObject(i));
				expVotes.add(vote);
			}
		}
		result.add(expVotes);
		return result;
	}
}

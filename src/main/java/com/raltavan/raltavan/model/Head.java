package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The "head" part of every server reply: errCode "1000" or "1000000" means success (see AQ), and
 * fetchDate is the server's time of the reply.
 */
public class Head implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errCode;
	private String errMsg;
	private Date fetchDate;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date fetchDate) {
		this.fetchDate = fetchDate;
	}
}

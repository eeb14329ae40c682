package com.miroria.customer.bean;

/**
 * The sample nests the id at data.invoice.id, not under a key named invoiceId.
 */
public class InvoiceBean {

	/*
	 * "data":{
	 * "invoice":{
	 * "id":"493"
	 * }},
	 * "errCode":"0",
	 * "errMsg":null,
	 * "result":"success"
	 */

	public String invoiceId;

}

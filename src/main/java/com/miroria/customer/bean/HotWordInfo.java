package com.miroria.customer.bean;

public class HotWordInfo {

	/**
	 * One term per element of the response array; the sample terms carry double and trailing
	 * spaces, and nothing here trims them.
	 */
	public String hotSearch;
	
	/*[{"hotSearch":"Serum"},{"hotSearch":"Amino"},{"hotSearch":"Serum (Regional Advancement)"},
	{"hotSearch":"Anti-CD3"},{"hotSearch":"SBA5110"},{"hotSearch":"ab8227"},{"hotSearch":"ab109195"},
	{"hotSearch":"D5861-5G"},{"hotSearch":"Interleukin 15"},{"hotSearch":"Recombinant Protein"},{"hotSearch":"Haloperidol"},
	{"hotSearch":"Troponin"},{"hotSearch":"Anti-CD11c antibody"},{"hotSearch":"Interleukin-21"},{"hotSearch":"Control Serum"},
	{"hotSearch":"K87ADPBmut37 ubiquitin mutant  - 7.5 mg"},{"hotSearch":"Magnesium metal- 25g"},{"hotSearch":"BDNF"},
	{"hotSearch":"Recombinant Human VEGF165 "}] */
}

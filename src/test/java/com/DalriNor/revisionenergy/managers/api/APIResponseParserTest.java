/*
 * Checks that APIResponseParser turns a reply body held in a RequestData into franchisee models or
 * an error model. It feeds literal JSON and non-JSON bodies and asserts the parsed fields and the
 * null or fallback results. It runs under Robolectric so a FranchiseeModel can be written to a
 * real Parcel and read back.
 */
package com.DalriNor.revisionenergy.managers.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.lht.cmlibrary.RequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class APIResponseParserTest
{
	@Test
	public void franchiseeListIsParsedOnlyFromASuccessfulReply()
	{
		// The franchisee array sits inside an outer array under responseData, and the second entry
		// carries only an id and a name, so the parser has to accept entries with fields missing.
		ArrayList<FranchiseeModel> list = APIResponseParser.getFranchiseeList(new RequestData(null,
				"{\"success\":1,\"responseData\":[[{\"franchiseeID\":21,\"franchiseeName\":\"Sunrise Solar\","
				+ "\"nameInApp\":\"Sunrise Partners\",\"companyCode\":1001,\"phoneNumber\":\"207-555-0100\"},"
				+ "{\"franchiseeID\":22,\"franchiseeName\":\"Northwind\"}]]}"));
		assertEquals(2, list.size());
		assertEquals(21, list.get(0).franchiseeId);
		assertEquals("Sunrise Partners", list.get(0).franchiseeNameinApp);
		assertEquals(1001, list.get(0).companyCode);
		// Round-trips the first model through a Parcel; setDataPosition(0) rewinds before reading,
		// or CREATOR would start reading after the written data.
		Parcel parcel = Parcel.obtain();
		list.get(0).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(1001, FranchiseeModel.CREATOR.createFromParcel(parcel).companyCode);
		assertEquals("Northwind", list.get(1).franchiseeName);

		// An empty responseData gives an empty list, while success 0 or a non-JSON body gives
		// null, so callers must tell the two apart.
		assertEquals(0, APIResponseParser.getFranchiseeList(new RequestData(null, "{\"success\":1,\"responseData\":[]}")).size());
		assertNull(APIResponseParser.getFranchiseeList(new RequestData(null, "{\"success\":0}")));
		assertNull(APIResponseParser.getFranchiseeList(new RequestData(null, "<html>down</html>")));
	}

	@Test
	public void errorModelTakesTheFirstMessageOrAFixedOne()
	{
		// Only the first entry of the first error's errorMsg array is taken, and a body that is
		// not JSON falls back to a fixed message.
		assertEquals("Invalid refer code.", APIResponseParser.getErrorModel(new RequestData(null,
				"{\"success\":0,\"error\":[{\"errorCode\":7,\"errorMsg\":[\"Invalid refer code.\",\"other\"]}]}")).errorMessage);
		assertEquals("Unable to process request.", APIResponseParser.getErrorModel(new RequestData(null, "Bad Gateway")).errorMessage);
	}
}

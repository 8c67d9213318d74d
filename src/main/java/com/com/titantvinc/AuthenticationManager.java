package com.com.titantvinc;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AuthenticationManager {
	
	private static String TAG = "TITAN";
	/**
	 *
	 * To get authentication for your application so you may access other server resources.
	 * 
	 * @param 	username - Username to authenticate.
	 * 			password - The password that associates with the username.
	 * 			token - Client's unique token.
	 * 
	 * @return A token data object which the requested information is stored.
	 * @throws 	ConnectivityException - Thrown when the web service responds with status 400.
	 * 		TimeoutException - Thrown with "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later." when no response is read within the retry limit.
	 */
	public static TokenData getToken(String username,String password,String token) throws ConnectivityException, TimeoutException{
		Properties properties = new Properties();
		// This all-default TokenData is the result on every failure path except the two thrown
		// exceptions. Callers must check its fields rather than expect an exception.
		TokenData tokenData = new TokenData();
		int count=0;

		try {
			// When the file is absent from the classpath, getResourceAsStream returns null. load
			// then throws NullPointerException rather than IOException.
			properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
			// A missing or non-numeric server_request_retry_limit makes parseInt throw
			// NumberFormatException, and none of the catches here handle it. A limit of 0 or less
			// skips the loop, so the empty TokenData is returned.
			int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
			MediaType JSONContent = MediaType.parse("application/json; charset=UTF-8");
			// The POST carries an empty JSON body. The credentials travel only in headers, whereas
			// createAccount puts them in the body.
			okhttp3.Request request = new okhttp3.Request.Builder().post(RequestBody.create("",JSONContent)).header("Content-Type", "application/json; charset=utf-8").url(properties.getProperty("authentication_service_url")).build();

			// create a request
			if(!username.trim().isEmpty()){
				// username, password and token must be non-null because trim() is called on them.
				// A blank value leaves its header out entirely. A non-blank user name or token is
				// sent untrimmed, so " bob " goes out with its spaces; the password is trimmed, as
				// createAccount stores it. header() replaces any earlier header of the same name.
				request = request.newBuilder().header("Username", username).build(); // Puts the user name in the header.
			}
			if(!password.trim().isEmpty()){
				request = request.newBuilder().header("Password", password.trim()).build(); //Puts the password in the header.
			}
			if (!token.trim().isEmpty()){
				request = request.newBuilder().header("Token", token).build();
			}
			// send the request and loop through it to catch possible errors.
			while (count < limit) {
				// ProtocolException extends IOException, so its catch must stay ahead of the
				// IOException one or the code will not compile. These catches, and the
				// JSONException one, end the call on the first failure and return whatever was
				// filled in so far; there is no further attempt.
				try {
					// The same built request is sent on each pass, and every pass creates a new
					// Call for it.
					okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

					// Only status 400 becomes a ConnectivityException. Any other status, 5xx
					// included, falls through and its body is parsed as if it were a normal reply.
					if(r.code()==400) {
						r.close();
						throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
					}

					// When the request returns some data, it starts parsing the object to report the data back.
					String jsonData = r.body().string();
					if (jsonData != null) {
						JSONObject jsonObj = new JSONObject(jsonData);
						jsonObj = jsonObj.getJSONObject("d");
						// The keys are read in order. If a later one such as Token is missing, the
						// JSONException path returns this TokenData with the earlier fields
						// already set.
						tokenData.setHasLineups(jsonObj.getBoolean("HasLineups"));
						tokenData.setIsAuthenticated(jsonObj.getBoolean("IsAuthenticated"));
						tokenData.setToken(jsonObj.getString("Token"));
						// Setting count to limit is what ends the loop after a parsed reply. The
						// counter moves toward the TimeoutException only when no body text comes
						// back; exceptions never advance it.
						count = limit;
					}
					else if (++count == limit ){ // It could throw a TimeoutException
						throw new TimeoutException(
								"We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
					}

				} catch (ProtocolException e) {
					e.printStackTrace();
					return tokenData;
				} catch (IOException e) {
					e.printStackTrace();
					return tokenData;
				} catch (JSONException e) {
					e.printStackTrace();
					return tokenData;
				}
			}

		} catch (IOException e) {
		}
		return tokenData;
	}
	
	/**
	 *
	 * To create a new account which will result in authentication for your application so you may access other server resources.
	 * 
	 * @param 	loginName - Login name for the account the user wants to create.
	 * 			password - Password that the user wants to create.
	 * 			email - The email the user wants to create. (optional)
	 * 			token - The client's unique token if they have one this will be set, otherwise it will be sent as a blank string.
	 * 
	 * @return A token data object which contains all the information requested from the server.
	 * @throws 	ConnectivityException - Thrown when the web service responds with status 400.
	 * 		TimeoutException - Thrown with "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later." when no response is read within the retry limit.
	 */
	public static TokenData createAccount(String loginName,String password,String email,String token) throws ConnectivityException, TimeoutException{
		Properties properties = new Properties();
		TokenData tokenData = new TokenData();
		int count = 0;

		try {
			properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
			int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
			// No method is set yet; post(body) further down makes this a POST. The Token header
			// survives newBuilder() because the builder starts from this request.
			okhttp3.Request request = new okhttp3.Request.Builder().url(properties.getProperty("create_account_service_url")).build();

			// add the token information to the header of the request.
			if (!token.trim().isEmpty()){
				request = request.newBuilder().header("Token", token).build();
			}
			// add the create account info to the body of the request and create it.
			MediaType JSONContent = MediaType.parse("application/json; charset=UTF-8");
			// All three values are trimmed before sending, so none may be null. Pass "" for an
			// email the user did not give.
			RequestBody body = RequestBody.create(new JSONStringer().object()
					.key("loginName").value(loginName.trim())
					.key("email").value(email.trim())
					.key("password").value(password.trim())
					.endObject().toString(), JSONContent);
			request = request.newBuilder().post(body).build();

			// send the request and loop through it to catch possible errors.
			while (count < limit) {
				try {
					okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();
					if(r.code()==400) {
						r.close();
						throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
					}
					// When the request returns some data, it starts parsing the object to report the data back.
					String jsonData = r.body().string();
					if (jsonData != null) {
						JSONObject jsonObj = new JSONObject(jsonData);
						jsonObj = jsonObj.getJSONObject("d");
						tokenData.setHasLineups(jsonObj.getBoolean("HasLineups"));
						tokenData.setIsAuthenticated(jsonObj.getBoolean("IsAuthenticated"));
						// Unlike getToken, this reply must also carry Status. Without it, the
						// JSONException path returns data with HasLineups and IsAuthenticated set
						// but no Status or Token.
						tokenData.setStatus(jsonObj.getString("Status"));
						tokenData.setToken(jsonObj.getString("Token"));
						count = limit;
					}

					else if (++count == limit ){ // It could throw a TimeoutException
						throw new TimeoutException(
								"We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
					}

				} catch (ProtocolException e) {
					e.printStackTrace();
					return tokenData;
				} catch (IOException e) {
					e.printStackTrace();
					return tokenData;
				} catch (JSONException e) {
					e.printStackTrace();
					return tokenData;
				}
			}
		} catch (JSONException | IOException e) {
		}
		return tokenData;
	}
	
	/**
	 *
	 * To request a list of lineups that a user has stored with TitanTV for his individual account.
	 * 
	 * @param 	token - Client's unique identifying token.
	 * 
	 * @return A list of array that contains all of the <Lineup> objects stored for a user, separated by lineup type for every type stored.
	 */
	public static ArrayList<ListItem> requestLineups(String token) throws ConnectivityException, TimeoutException{
		
		Properties properties = new Properties();
        ArrayList<ListItem> lineupList = new ArrayList<>();
        int count = 0;

        try {
            properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
            int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
            MediaType JSONContent = MediaType.parse("application/json; charset=UTF-8");

            // Body creates a JSON object that contains the token [which identifies the specific account]. 
            RequestBody body = RequestBody.create(new JSONStringer().object()
                    .key("token").value(token)
                    .endObject().toString(),JSONContent);

            // The actual connection to the server and adds the JSON created above.
            Request request = new Request.Builder().post(body).url(properties.getProperty("request_lineups_service_url")).build();

            // Loops through the client to make sure that it is stable.
            while (count < limit){
                try {
					okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

                    if(r.code()==400) {
                        r.close();
                        throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                    }
                    
                    // When the request returns some data, it starts parsing the object to report the data back.
                    String jsonData = r.body().string();
                    if (jsonData != null) {
                        JSONObject jsonObj = new JSONObject(jsonData);
                        JSONArray jsonArray = jsonObj.getJSONArray("d");

                        // To store data while the loop exposes individual entries.
                        Lineup lineupItem;
                        ArrayList<ListItem> broadcast = new ArrayList<>();
                        ArrayList<ListItem> cable = new ArrayList<>();
                        ArrayList<ListItem> satellite = new ArrayList<>();
                        ArrayList<ListItem> digitalCable = new ArrayList<>();
                        ArrayList<ListItem> ott = new ArrayList<>();
                        ArrayList<ListItem> custom = new ArrayList<>();
                        LineupHeader lineupHeaderBroadcast = new LineupHeader("iconbroadcastsmall", "Broadcast");
                        LineupHeader lineupHeaderCable = new LineupHeader("iconcablesmall", "Cable");
                        LineupHeader lineupHeaderSatellite = new LineupHeader("iconsatellitesmall", "Satellite");
                        LineupHeader lineupHeaderDigital = new LineupHeader("icondigitalsmall", "Digital Cable");
                        LineupHeader lineupHeaderOtt = new LineupHeader("iconcustomsmall", "OTT");
                        LineupHeader lineupHeaderCustom = new LineupHeader("iconcustomsmall", "Custom");
                        // Adds the first element which acts as the header
                        broadcast.add(lineupHeaderBroadcast);
                        cable.add(lineupHeaderCable);
                        digitalCable.add(lineupHeaderDigital);
                        satellite.add(lineupHeaderSatellite);
                        custom.add(lineupHeaderCustom);
                        ott.add(lineupHeaderOtt);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // getJSONObject(i) sits outside the inner try. A non-object entry
                            // therefore sends a JSONException to the outer catch, and the method
                            // returns an empty list, because nothing is copied into lineupList
                            // until after this loop.
                            JSONObject jsonItem = jsonArray.getJSONObject(i); // We already have a JSON object parse it

                            try{
                                // A DataException drops only this lineup; the rest are still
                                // grouped.
                                lineupItem = populateLineup(jsonItem);
                                Provider p = lineupItem.getLineupProvider();
                                // A provider type with no case here gets no image and is not added
                                // to any group.
                                switch (p.getProviderType()){
                                    case broadcast:
                                        p.setProviderImage("iconbroadcastsmall");
                                        broadcast.add(lineupItem);
                                        break;
                                    case cable:
                                        p.setProviderImage("iconcablesmall");
                                        cable.add(lineupItem);
                                        break;
                                    case digital_cable:
                                        p.setProviderImage("icondigitalsmall");
                                        digitalCable.add(lineupItem);
                                        break;
                                    case satellite:
                                        p.setProviderImage("iconsatellitesmall");
                                        satellite.add(lineupItem);
                                        break;
                                    case custom:
                                        p.setProviderImage("iconcustomsmall");
                                        custom.add(lineupItem);
                                        break;
                                    case ott:
                                        // OTT reuses the custom icon; there is no separate OTT
                                        // image.
                                        p.setProviderImage("iconcustomsmall");
                                        ott.add(lineupItem);
                                        break;
                                }
                            }
                            catch (DataException e){ // A lineup that cannot be parsed is skipped
                            }
                        }

                        // Groups are appended in this order: broadcast, cable, digital cable,
                        // satellite, custom, OTT. For example, two cable lineups and one satellite
                        // lineup give [Cable header, lineup, lineup, Satellite header, lineup].
                        // requestProviders uses a different order, with OTT ahead of custom.
                        if (broadcast.size() > 1)
                            lineupList.addAll(broadcast);
                        if (cable.size() > 1)
                            lineupList.addAll(cable);
                    	if (digitalCable.size() > 1)
                            lineupList.addAll(digitalCable);
                        if (satellite.size() > 1)
                            lineupList.addAll(satellite);
                        if (custom.size() > 1)
                            lineupList.addAll(custom);
                        if (ott.size() > 1)
                            lineupList.addAll(ott);
                        count = limit;
                    } else if (++count == limit) { // It could throw a TimeoutException
                        throw new TimeoutException(
                                "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    return lineupList;
                } catch (IOException e) {
                    e.printStackTrace();
                    return lineupList;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return lineupList;
                }
            }
        } catch (IOException | JSONException e) {
        }
        return lineupList;
	}
	
	/**
	 *
	 * To get a list of channels for a specific lineup passing in the UI.
	 * 
	 * @param 	token - Client's unique identifying token.
	 * 			lineupId - The lineup Id for which lineup a channel list is requested.
	 * 
	 * @return A list of <Channel> objects representing the lineup requested.
	 */
	public static ArrayList<ListItem> requestLineupChannels(String token, String lineupId) throws ConnectivityException, TimeoutException{
		
		Properties properties = new Properties();
		ArrayList<ListItem> list = new ArrayList<>();

        int count = 0;
		try {
			properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
			int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
        	MediaType JSONContent = MediaType.parse("application/json;charset=UTF-8");

        	// Body creates a JSON object that contains the token [which identifies the specific account] and the lineup id. 
        	RequestBody body =  RequestBody.create(new JSONStringer().object()
        		.key("token").value(token)
        		.key("lineupId").value(lineupId)
        		.endObject().toString(),JSONContent);

        	// The actual connection to the server and adds the JSON created above.
        	Request request = new Request.Builder().post(body).url(properties.getProperty("request_lineup_chanels_service_url")).build();

            // Loops through the client to make sure that it is stable.
            while (count < limit){
                try {
					okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

					if(r.code()==400) {
                        r.close();
                        throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                    }
                    
                    // When the request returns some data, it starts parsing the object to report the data back.
                    String jsonData = r.body().string();
                    if (jsonData != null) {
                        JSONObject jsonObj = new JSONObject(jsonData);
                        JSONArray jsonArray = jsonObj.getJSONArray("d");
                        Channel channelItem;

                        // To store data while the loop exposes individual entries.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Turns the current array object into a JSON object that we can parse.
                            JSONObject jsonChannel = jsonArray.getJSONObject(i);
                            // populateChannel never throws. A channel with missing fields is still
                            // added, holding only the values read before the first missing one.
                            channelItem = populateChannel(jsonChannel);
                            // Channels are added as the loop runs. A JSONException on a later
                            // entry therefore returns the channels read up to that point.
                            list.add(channelItem);
                        }
                        count = limit;
                    } else if (++count == limit) { // It could throw a TimeoutException
                        throw new TimeoutException(
                                "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    return list;
                } catch (IOException e) {
                    e.printStackTrace();
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return list;
                }
            }
        } catch (JSONException | IOException e) {
        }
        return list;
	}
	
	/**
	 *
	 * To request a list of Providers that the user can add a lineup from depending on the zip code.
	 * 
	 * @param 	zip - Zip code of the user who tries to get the provider list.
	 * 			token - Client's unique identifying token.
	 * 
	 * @return A list array of providers of all types in the zip code requested and any custom providers.
	 */
	
	public static ArrayList<ListItem> requestProviders(String zip,String token) throws ConnectivityException, TimeoutException
	{
		Properties properties = new Properties();
		ArrayList<ListItem> providerList = new ArrayList<>();

		int count = 0;
		try {
			properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
            int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
        	MediaType JSONContent = MediaType.parse("application/json; charset=UTF-8");
        	
        	// Body creates a JSON object that contains the token [which identifies the specific account] and the zip Id. 
        	RequestBody body = RequestBody.create(new JSONStringer().object()
					.key("zip").value(zip.trim())
        			.key("token").value(token)
        			.endObject().toString(), JSONContent);

        	// The actual connection to the server and adds the JSON created above.
        	Request request = new Request.Builder().post(body).url(properties.getProperty("request_providers_service_url")).build();

            // Loops through the client to make sure that it is stable.
            while (count < limit){
                try {
					okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();
					if(r.code()==400) {
                        r.close();
                        throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                    }
                    // When the request returns some data, it starts parsing the object to report the data back.
                    String jsonData = r.body().string();
                    if (jsonData != null) {
                        JSONObject jsonObj = new JSONObject(jsonData);
                        JSONArray jsonArray = jsonObj.getJSONArray("d");
                        Provider providerItem;

                        ArrayList<ListItem> broadcast = new ArrayList<>();
                        ArrayList<ListItem> cable = new ArrayList<>();
                        ArrayList<ListItem> satellite = new ArrayList<>();
                        ArrayList<ListItem> digitalCable = new ArrayList<>();
                        ArrayList<ListItem> ott = new ArrayList<>();
                        ArrayList<ListItem> custom = new ArrayList<>();
                        ProviderHeader headerBroadcast = new ProviderHeader("iconbroadcastsmall", "Broadcast");
                        ProviderHeader headerDigitalCable = new ProviderHeader("icondigitalsmall", "Digital Cable");
                        ProviderHeader headerCable = new ProviderHeader("iconcablesmall", "Cable");
                        ProviderHeader headerSatellite = new ProviderHeader("iconsatellitesmall", "Satellite");
                        ProviderHeader headerOtt = new ProviderHeader("iconcustomsmall", "OTT");
                        ProviderHeader headerCustom = new ProviderHeader("iconcustomsmall", "Custom");

                        // Adds the first element which acts as the header
                        broadcast.add(headerBroadcast);
                        cable.add(headerCable);
                        digitalCable.add(headerDigitalCable);
                        satellite.add(headerSatellite);
                        ott.add(headerOtt);
                        custom.add(headerCustom);

                        // To store data while the loop exposes individual entries.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Turns the current array object into a JSON object that we can parse.
                            JSONObject jsonProvider = jsonArray.getJSONObject(i);

                            try {
                                // A DataException from populateProvider drops only this provider.
                                providerItem = populateProvider(jsonProvider);
                                switch (providerItem.getProviderType()) {
                                    case broadcast:
                                        providerItem.setProviderImage("iconbroadcastsmall");
                                        broadcast.add(providerItem);
                                        break;
                                    case cable:
                                        providerItem.setProviderImage("iconcablesmall");
                                        cable.add(providerItem);
                                        break;
                                    case satellite:
                                        providerItem.setProviderImage("iconsatellitesmall");
                                        satellite.add(providerItem);
                                        break;
                                    case digital_cable:
                                        providerItem.setProviderImage("icondigitalsmall");
                                        digitalCable.add(providerItem);
                                        break;
                                    case custom:
                                        providerItem.setProviderImage("iconcustomsmall");
                                        custom.add(providerItem);
                                        break;
                                    case ott:
                                        providerItem.setProviderImage("iconcustomsmall");
                                        ott.add(providerItem);
                                        break;

                                }
                            } catch (DataException e) { // A provider that cannot be parsed is skipped
                            }
                        }
                        // The header-only rule matches requestLineups, but here OTT is appended
                        // before custom.
                        if (broadcast.size() > 1)
                        providerList.addAll(broadcast);
                        if (cable.size() > 1)
                            providerList.addAll(cable);
                        if (digitalCable.size() > 1)
                            providerList.addAll(digitalCable);
                        if (satellite.size() > 1)
                            providerList.addAll(satellite);
                        if (ott.size() > 1)
                            providerList.addAll(ott);
                        if (custom.size() > 1)
                            providerList.addAll(custom);
                        count = limit;
                    } else if (++count == limit) { // It could throw a TimeoutException
                        throw new TimeoutException(
                                "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    return providerList;
                } catch (IOException e) {
                    e.printStackTrace();
                    return providerList;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return providerList;
                }
            }
        } catch (IOException | JSONException e) {
        }
		return providerList;
	}
	
	/**
	 *
	 * To add a new lineup passing in provider id and user-specified or default lineup name.
	 * 
	 * @param 	providerId - The provider Id from which the user is requesting to add a lineup.
	 * 			name - The name of the lineup the user wants to associate to his or her account. (optional)
	 * 			token - Client's unique identifying token.
	 * 
	 * @return The lineup id of the newly added lineup.
	 */
	public static String addLineup(String providerId, String name,String token) throws ConnectivityException, TimeoutException{
				
			Properties properties = new Properties();
            String lineupId = "";
            int count = 0;
            try {
                properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
                int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
            	MediaType JSONContent = MediaType.parse("application/json;charset=UTF-8");

            	// Body creates a JSON object that contains the token [which identifies the specific account], the provider id and the name of the lineup. 
            	RequestBody body = RequestBody.create(new JSONStringer().object()
            			.key("token").value(token)
            			.key("providerId").value(providerId.trim())
            			.key("name").value(name.trim())
            			.endObject().toString(), JSONContent);

            	Request request = new Request.Builder().post(body).url(properties.getProperty("add_lineup_service_url")).build();

                // Loops through the client to make sure that it is stable.
                while (count < limit){
                    try {
						okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

						if(r.code()==400) {
                            r.close();
                            throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                        }
                        
                        // When the request returns some data, it starts parsing the object to report the data back.
                        String jsonData = r.body().string();
                        if (jsonData != null) {
                            JSONObject jsonObj = new JSONObject(jsonData);

                            // A String is automatically created for us here.
                            lineupId = jsonObj.getString("d");
                            
                            count = limit;
                        } else if (++count == limit) {
                            throw new TimeoutException(
                                    "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        return lineupId;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return lineupId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return lineupId;
                    }
                }
            } catch (JSONException | IOException e) {
            }
            return lineupId;
		}
	
	/**
	 *
	 * To delete a user's lineup passing in a specific lineup id that needs to be deleted.
	 * 
	 * @param 	lineupId - The lineup that will be deleted. 
	 * 			token - Client's unique identifying token.
	 * 
	 * @return if the lineup was successfully deleted.
	 */
	public static boolean deleteLineup(String lineupId,String token) throws ConnectivityException, TimeoutException{
			
			Properties properties = new Properties();
            boolean success = false;
            int count = 0;
            try {
                properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
                int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
            	MediaType JSONContent = MediaType.parse("application/json;charset=UTF-8");

            	// Body creates a JSON object that contains the token [which identifies the specific account] and the lineup id. 
            	RequestBody body = RequestBody.create(new JSONStringer().object()
            			.key("token").value(token)
            			.key("lineupId").value(lineupId.trim())
            			.endObject().toString(),JSONContent);

            	Request re = new Request.Builder().post(body).url(properties.getProperty("delete_lineup_service_url")).build();

                // Loops through the client to make sure that it is stable.
                while (count < limit){
                    try {
                        okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(re).execute();

                        if(r.code()==400) {
                            r.close();
                            throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                        }
                        
                        // When the request returns some data, it starts parsing the object to report the data back.
                        String jsonData = r.body().string();
                        if (jsonData != null) {
                            JSONObject jsonObj = new JSONObject(jsonData);
                            
                            // false comes back both when the server answers false and when the
                            // call fails. The two cases cannot be told apart here.
                            success = jsonObj.getBoolean("d");
                            
                            count = limit;
                        } else if (++count == limit) {
                            throw new TimeoutException(
                                    "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        return success;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return success;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return success;
                    }
                }
            } catch (JSONException | IOException e) {
            }
            return success;
	}
	
	/**
	 *
	 * To get search identifier which needs to be used in the request of getting the search result.
	 * 
	 * @param 	lineupId - The Id for which lineup that the user wants to search.
	 * 			searchQuery - What the user wants to search.
	 * 			token - Client's unique identifying token.
	 * 
	 * @return A String which contains the search id.
	 */
	public static String getSearchId(String lineupId,String searchQuery, String token) throws ConnectivityException, TimeoutException{
			
		Properties properties = new Properties();
        String searchId = "";
        int count = 0;
        try {
        	properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
        	int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
        	MediaType JSONContent = MediaType.parse("application/json;charset=UTF-8");

        	// Body creates a JSON object that contains the token [which identifies the specific account] the lineup id and the search query. 
            RequestBody body = RequestBody.create(new JSONStringer().object()
            		.key("token").value(token)
            		.key("lineupId").value(lineupId.trim())
            		.key("searchQuery").value(searchQuery.trim())
            		.endObject().toString(), JSONContent);

            Request request = new Request.Builder().post(body).url(properties.getProperty("get_search_id_service_url")).build();

        	// Loops through the client to make sure that it is stable
            while (count < limit){
                try {
                    okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

                    if(r.code()==400) {
                        r.close();
                        throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                    }
                    
                    // When the request returns some data, it starts parsing the object to report the data back.
                    String jsonData = r.body().string();
                    if (jsonData != null) {
                        JSONObject jsonObj = new JSONObject(jsonData);

                        // A String is automatically created for us here.
                        searchId = jsonObj.getString("d");
                        
                        count = limit;
                    } else if (++count == limit) {
                        throw new TimeoutException(
                                "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    return searchId;
                } catch (IOException e) {
                    e.printStackTrace();
                    return searchId;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return searchId;
                }
            }
        } catch (JSONException | IOException e) {
        }
        return searchId;
	}
	
	/**
	 *
	 * To get Boolean, determines if the search is ready.
	 * 
	 * @param 	searchId - Search ID for which to get the results.
	 *  		token - Client's unique identifying token.
	 * 
	 * @return Boolean, if the search is ready or not.
	 */
	public static boolean getSearchReady(String searchId, String token) throws ConnectivityException, TimeoutException{
			
			Properties properties = new Properties();
            boolean ready = false;
            int count = 0;
            try {
                properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
                int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
                MediaType JSONContent = MediaType.parse("application/json;charset=UTF-8");

            	// Body creates a JSON object that contains the token [which identifies the specific account] and the search id. 
            	RequestBody body = RequestBody.create(new JSONStringer().object()
            			.key("token").value(token)
            			.key("searchId").value(searchId.trim())
            			.endObject().toString(), JSONContent);

            	Request request = new Request.Builder().post(body).url(properties.getProperty("get_search_ready_service_url")).build();

                // Loops through the client to make sure that it is stable.
                while (count < limit){
                    try {
                        okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

                        if(r.code()==400) {
                            r.close();
                            throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                        }
                        
                        // When the request returns some data, it starts parsing the object to report the data back.
                        String jsonData = r.body().string();
                        if (jsonData != null) {
                            JSONObject jsonObj = new JSONObject(jsonData);
                            // false means either that the search is not ready or that the call
                            // failed.
                            ready = jsonObj.getBoolean("d");
                            
                            count = limit;
                        } else if (++count == limit) {
                            throw new TimeoutException(
                                    "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        return ready;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return ready;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return ready;
                    }
                }
            } catch (JSONException | IOException e) {
            }
            return ready;
	}
	
	/**
	 *
	 * To get search results.
	 * 
	 * @param 	searchId - Search ID for which to get the results.
	 * 			token - Client's unique identifying token.
	 * 			pageSize - The size of items to return in each page. 
	 * 			pageIndex - The page index that has been requested.

	 * 
	 * @return A SearchResult object which contains all the requested data.
	 */
	public static SearchResult getSearchResults(String searchId,String token,int pageSize,int pageIndex) throws ConnectivityException, TimeoutException{
		
			
			Properties properties = new Properties();
            SearchResult searchResult = new SearchResult();
            ArrayList<SearchResultItem> searchResultList = new ArrayList<>();
            int count = 0;
            try {
                properties.load(AuthenticationManager.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
                int limit = Integer.parseInt(properties.getProperty("server_request_retry_limit"));
            	MediaType JSONContent = MediaType.parse("application/json;charset=UTF-8");

            	// Body creates a JSON object that contains the token [which identifies the specific account], the search id, the page size and the page index. 
            	RequestBody body = RequestBody.create(new JSONStringer().object()
            			.key("token").value(token)
            			.key("searchId").value(searchId.trim())
            			.key("pageSize").value(pageSize)
            			.key("pageIndex").value(pageIndex)
            			.endObject().toString(), JSONContent);

            	Request request = new Request.Builder().post(body).url(properties.getProperty("get_search_results_service_url")).build();

            	// Loops through the client to make sure that it is stable.
                while (count < limit){
                    try {
                        okhttp3.Response r = HTTPClient.shared.okHttpClient.newCall(request).execute();

                        if(r.code()==400) {
                            r.close();
                            throw new ConnectivityException("Web Service Unreachable"); // It could throw a ConnectivityException
                        }
                        
                        // When the request returns some data, it starts parsing the object to report the data back.
                        String jsonData = r.body().string();
                        if (jsonData != null) {
                            
                        	JSONObject jsonObj = new JSONObject(jsonData);
                        	JSONArray jsonArray = jsonObj.getJSONObject("d").getJSONArray("Items");
                        	SearchResultItem searchResultItem;
                            // populateSearchResult never throws, so every entry yields an item
                            // even when some of its fields are missing.
                            for (int i = 0; i < jsonArray.length(); i++) { // Loop to populate the individual items for the search result.
                            	searchResultItem = populateSearchResult(jsonArray.getJSONObject(i));
                            	searchResultList.add(searchResultItem);
                            }
                            searchResult.setSearchResultList(searchResultList);
                            // The list is attached before TotalCount is read. If TotalCount is
                            // missing, the result still holds this page's items, with the count
                            // left at its default.
                            searchResult.setTotalCount(jsonObj.getJSONObject("d").getInt("TotalCount"));
                            count = limit;
                        } else if (++count == limit) {
                            throw new TimeoutException(
                                    "We're sorry. TitanTV's server is slow to respond. This may be due to heavy traffic or server maintenance. Please try again later.");
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        return searchResult;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return searchResult;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return searchResult;
                    }
                }
            } catch (JSONException | IOException e) {
            }
            return searchResult;
	}
	// These methods populate the references that are created in other methods with actual data.
	//=============================================
	/**
	 *
	 * Populates a provider reference.
	 * 
	 * @param 	providerItem - JSON object to be populated.
	 * 
	 * @return A provider with all the information that was requested.
	 */
	private static Provider populateProvider(JSONObject providerItem) throws DataException{
		Provider provider = new Provider();
		
		try {
			provider.setProviderId(providerItem.getString("Id"));
			provider.setProviderLocation(providerItem.getString("Location"));
			provider.setProviderName(providerItem.getString("Name"));
			// A JSON null type is read back as the text "null"
			if(!"null".equals(providerItem.getString("Type")))
				provider.setProviderType(providerItem.getString("Type"));
			else
				provider.setProviderType("custom");
		} catch (Exception e) {
			// Any failure, including a missing or mistyped field, becomes a DataException. Both
			// callers treat that as "skip this entry".
			throw new DataException("");
		}
		return provider;
	}
	
	/**
	 *
	 * Populates a channel reference. 
	 * 
	 * @param 	channelItem - JSON Object to be populated.
	 * 
	 * @return A channel with all the information that was requested. 
	 */
	private static Channel populateChannel(JSONObject channelItem){
		Channel channel = new Channel();
		// Fields are read in order, and the first missing or mistyped one stops the rest. The
		// channel is returned anyway, with the remaining fields at their defaults.
		try {
			channel.setCallSign(channelItem.getString("cs"));
			channel.setChannelID(channelItem.getInt("cid"));
			channel.setDisplayChannel(channelItem.getInt("dc"));
			channel.setIsHD(channelItem.getInt("hd")!=0); // Returns a 1 or 0 tells you if it is HD.
			channel.setMajorChannel(channelItem.getInt("maj"));
			channel.setMinorChannel(channelItem.getInt("min"));
			channel.setProviderType(channelItem.getInt("pt"));
		} catch (JSONException e) {
		}
		
		return channel;
	}
	
	/**
	 *
	 * Populates a <Lineup> reference. This will later populate the array.
	 * 
	 * @param 	lineupItem - a JSON object to be populated.
	 * 
	 * @return <Lineup> reference with all the information that was requested.
	 */
	private static Lineup populateLineup(JSONObject lineupItem) throws DataException{
		Lineup lineup = new Lineup();
		try {
			lineup.setLineupDescription(lineupItem.getString("Description"));
			lineup.setLineupId(lineupItem.getString("ID"));
			lineup.setLineupIsDefault(lineupItem.getBoolean("IsDefault"));
			lineup.setLineupName(lineupItem.getString("Name"));
			// The provider is parsed last. A lineup whose own fields are all present is still
			// dropped when its Provider object fails to parse.
			lineup.setLineupProvider(populateProvider(lineupItem.getJSONObject("Provider")));
		} catch (DataException d){
			// Rethrowing here passes populateProvider's DataException on unchanged, instead of
			// letting the general catch below wrap it in a new one.
			throw d;
		} catch (Exception e){
			throw new DataException("");
		}
		return lineup;
	}
	/**
	 *
	 * Populates a search result reference.
	 *
	 * @param 	searchItem - a JSON object to be populated.
	 *
	 * @return SearchResultItem with all the information that was requested.
	 */
	private static SearchResultItem populateSearchResult(JSONObject searchItem){
		SearchResultItem searchResultItem = new SearchResultItem();
		// As in populateChannel, the first failing field stops the reads, and the partly filled
		// item is still returned.
		try {
			searchResultItem.setDate(searchItem.getString("CST"));
			searchResultItem.setEpisodeTitle(searchItem.getString("ET"));
			searchResultItem.setIsHD(searchItem.getBoolean("HD"));
			searchResultItem.setIsMovie(searchItem.getBoolean("M"));
			searchResultItem.setIsNew(searchItem.getBoolean("N"));
			searchResultItem.setIsRepeat(searchItem.getBoolean("R"));
			searchResultItem.setScheduleId(searchItem.getInt("SID"));
			searchResultItem.setTitle(searchItem.getString("T"));
			// CH is kept twice: once as its raw JSON text and once as a parsed Channel.
			searchResultItem.setChannelString(searchItem.getJSONObject("CH").toString());
			searchResultItem.setChannel(populateChannel(searchItem.getJSONObject("CH")));
		} catch (JSONException e) {
		}

		return searchResultItem;
	}
}

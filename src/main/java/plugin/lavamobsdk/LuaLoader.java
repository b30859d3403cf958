/*
 * Exposes the SDK's ad, offer-wall, Google Play Games, Google billing, notification, sharing,
 * review and event-logging features to Corona Lua code as one library of functions. Each Lua call
 * runs on the runtime thread, copies its arguments off the Lua stack, and posts the SDK call to
 * the Android UI thread, while queries such as ad availability answer at once. SDK callbacks
 * become Corona events that executeAsyncRunnable sends back to the runtime thread, where they go
 * to the single listener that init stores in fListener. init must therefore run first, and
 * onExiting releases that listener.
 */
package plugin.lavamobsdk;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.garlavia.AlertMessage;
import com.garlavia.AlertMessageCallback;
import com.garlavia.Callback;
import com.garlavia.GetFriendListCallback;
import com.garlavia.GetItemsDetailCallback;
import com.garlavia.GetSubscriptionItemsStatusCallback;
import com.garlavia.GoogleBillingItem;
import com.garlavia.GoogleBillingSubscriptionItemStatus;
import com.garlavia.GoogleUser;
import com.garlavia.GarlaviaSdk;
import com.garlavia.GarlaviaSdkListener;
import com.garlavia.Log;
import com.garlavia.LoginCallback;
import com.garlavia.PurchaseCallback;
import com.garlavia.ShareCallback;
import com.garlavia.SubscribeCallback;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Serves both as the require() entry point and as a runtime lifecycle listener; one instance holds
 * the state the wrapped functions share: the listener reference, the pending alert callback and
 * the runtime thread.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

// This corresponds to the event name, e.g. [Lua] event.name
private static final String EVENT_NAME = "onAddCoin";

/**
 * Registry reference to the Lua listener accepted by init; -1 means none. executeAsyncRunnable,
 * getCoin and getWinRate test it, so while it is -1 no SDK callback reaches Lua and both getters
 * return 0.
 */
private int fListener;
/**
 * Callback of the last alert message fetched by getLobbyAlertMessage, or null;
 * runAlertMessageCallback runs it on the UI thread.
 */
private AlertMessageCallback alertMessageCallback;
/**
 * The runtime's thread, the one that loaded this plugin; Lua calls into the plugin run on it.
 */
private Thread runtimeThread;

/**
 * Creates a new Lua interface to this plugin.
 */
@SuppressWarnings("unused")
public LuaLoader() {
	// Initialize member variables.
	fListener = -1;

	// Set up this plugin to listen for Corona runtime events to be received by methods
	// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
	CoronaEnvironment.addRuntimeListener(this);
}

/**
 * Called when this plugin is being loaded via the Lua require() function.
 * @param L Reference to the Lua state that the require() function was called from.
 * @return Returns the number of values that the require() function will return.
 *         <p>
 *         Expected to return 1, the library that the require() function is loading.
 */
@Override
public int invoke( LuaState L ) {
	// Recorded so runOnRuntimeThreadAndWait can tell whether it is already on the runtime thread;
	// until require() has run it is null and no thread matches it.
	runtimeThread = Thread.currentThread();

	// Register this plugin into Lua with the following functions.
	NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
		new InitWrapper(),
		new ShowOfferWallWrapper(),
		new SetUidWrapper(),
		new HasInterstitialAdsWrapper(),
		new ShowInterstitialAdsWrapper(),
		new GetLobbyAlertMessageWrapper(),
		new RunAlertMessageCallbackWrapper(),
		new LoginGoogleGameWrapper(),
		new LogoutGoogleGameWrapper(),
		new UnlockGoogleGameAchievementWrapper(),
		new SubmitScoreToGoogleGameWrapper(),
		new ShowGoogleGameLeaderboardWrapper(),
		new ShowGoogleGameAchievementWrapper(),
		new IsGoogleGameConnectedWrapper(),
		new GetGoogleGameFriendListWrapper(),
		new PurchaseWithGoogleBillingWrapper(),
		new GetItemsDetailWithGoogleBillingWrapper(),
		new AddNotificationTaskWrapper(),
		new RemoveNotificationTaskWrapper(),
		new ContactCSWrapper(),
		new ShareMessageWrapper(),
		new SubscribeWithGoogleBillingWrapper(),
		new GetSubscriptionItemsStatusWithGoogleBillingWrapper(),
		new GetDeviceIdWrapper(),
		new ShowToastWrapper(),
		new GetOfferCountWrapper(),
		new HasRewardedAdsWrapper(),
		new ShowRewardedAdsWrapper(),
		new HasRewardedInterstitialAdsWrapper(),
		new ShowRewardedInterstitialAdsWrapper(),
		new ReviewAppWrapper(),
		new RequestNotificationPermissionWrapper(),
		new HasBannerAdsWrapper(),
		new ShowBannerAdsWrapper(),
		new LogEventWrapper(),
	};
	// require() passes the module name as its first argument, so the library is registered under
	// whatever name the Lua code required.
	String libName = L.toString( 1 );
	L.register(libName, luaFunctions);

	// Returning 1 indicates that the Lua require() function will return the above Lua library.
	return 1;
}

/**
 * Called when this plugin is being unloaded (i.e. when the CoronaActivity is being destroyed).
 * @param runtime Reference to the CoronaRuntime object that has just been unloaded.
 */
@Override
public void onExiting(CoronaRuntime runtime) {
	// Remove the Lua listener reference.
	CoronaLua.deleteRef( runtime.getLuaState(), fListener );
	// Resetting to -1 stops executeAsyncRunnable and the coin and win-rate getters from using the
	// deleted reference once the runtime is gone.
	fListener = -1;
}

/**
 * Work to run against a LuaState on the runtime thread; the state is passed in when the task runs,
 * so the task uses the runtime's current state rather than the one captured when it was queued.
 */
private interface AsyncRunnable {
	void run(LuaState L);
}

// [Lua] lavamobsdk.init(app_id, secret, language, listener)
public int init(final LuaState L) {
    // Each Lua-facing function starts this way; without an activity it returns 0, so Lua gets no
    // values, which reads as nil, and nothing is started.
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Arguments are copied into Java strings here, on the runtime thread, because the UI-thread
    // runnable runs later, when this call's Lua stack is no longer there to read.
    final String appKey = L.toString(1);
    final String secret = L.toString(2);
    final String lang = L.toString(3);

    // CoronaLua.isListener accepts a function, or a table with an onAddCoin method; only then is
    // the listener saved, and only then will executeAsyncRunnable deliver SDK events.
    if (CoronaLua.isListener(L, 4, EVENT_NAME)) {
        fListener = CoronaLua.newRef(L, 4);
    }

    // Argument 4 is also stored a second time in the registry, whether or not it passed the
    // listener check; getCoin and getWinRate call this stored value directly with a request table
    // instead of dispatching an event to it.
    L.pushValue(4);
    final int luaFunctionReferenceKey = L.ref(LuaState.REGISTRYINDEX);

    // The SDK is initialised on the UI thread. None of the listener methods below touch Lua on the
    // thread that calls them: onAddCoin queues an event, and the getters run their work on the
    // runtime thread, inline if they are already on it.
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.init(
                activity,
                appKey,
                secret,
                lang,
                // GarlaviaSdkListener
                new GarlaviaSdkListener() {
                    @Override
                    public void onAddCoin(final int coin) {
                        // Sends an event with name "onAddCoin" and field coin to the listener;
                        // with coin 50 the Lua handler sees event.coin == 50. The event is dropped
                        // if init accepted no listener.
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    CoronaLua.newEvent(L, EVENT_NAME);
                                    L.pushInteger(coin);
                                    L.setField(-2, "coin");
                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }

					// Answers the SDK's request for the coin count by asking Lua: the value saved
					// by init is called with {name = "getCoin"} and its numeric result is
					// returned, so a Lua function that returns 120 makes this return 120.0.
					@Override
                    public double getCoin() {
                        // A one-element array lets the anonymous task write the result. It stays 0
                        // when there is no listener, when the call throws, or when the wait is
                        // interrupted.
                        final double[] coin = {0};
						// This reuses the fListener check, so without an accepted listener the
						// function saved by init is never called.
						if (fListener != -1) {
							// The SDK needs a value returned synchronously, so this calls the saved
							// function on the runtime thread, which owns the Lua state, and waits for
							// it, instead of queuing an event through executeAsyncRunnable.
							runOnRuntimeThreadAndWait(L, new AsyncRunnable() {
								@Override
								public void run(LuaState L) {
									try {
										// rawGet on the registry pushes the value saved by init;
										// the request table is then pushed above it as the single
										// argument.
										L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

										L.newTable();
										L.pushString("getCoin");
										L.setField(-2, "name");

										// One argument in, one result kept. A Lua error surfaces
										// as an exception, is swallowed, and leaves coin[0] at 0.
										L.call(1, 1);
										// The top of the stack is the returned value. toNumber gives 0
										// for a value that is not a number. It is popped, which leaves the
										// stack as it was.
										coin[0] = L.toNumber(-1);
										L.pop(1);
									} catch (Exception ignored) {
									}
								}
							});
						}
						return coin[0];
					}

					// Same protocol as getCoin with name "getWinRate": a Lua function that returns
					// 0.45 makes this return 0.45, and each failure path returns 0.
					@Override
                    public double getWinRate() {
                        final double[] rate = {0};
						if (fListener != -1) {
							runOnRuntimeThreadAndWait(L, new AsyncRunnable() {
								@Override
								public void run(LuaState L) {
									try {
										L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

										L.newTable();
										L.pushString("getWinRate");
										L.setField(-2, "name");

										// L.call(1, 1) adjusts the results to one: extra return
										// values are dropped, and a function that returns nothing
										// leaves nil, which reads as 0.
										L.call(1, 1);
										rate[0] = L.toNumber(-1);
										L.pop(1);
									} catch (Exception ignored) {
									}
								}
							});
                        }
                        return rate[0];
                    }
                }
            );
        }
    });

    // init returns no values and does not wait for the UI-thread initialisation. UI-thread work
    // posted by later Lua calls queues behind it, but synchronous queries such as
    // hasInterstitialAds run at once.
    return 0;
}

// [Lua] lavamobsdk.showOfferWall()
public int showOfferWall(LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // The offer wall is opened on the UI thread, and this function reports nothing back to Lua.
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.showOfferWall(activity);
        }
    });

    return 0;
}

// [Lua] lavamobsdk.hasInterstitialAds()
public int hasInterstitialAds(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// The SDK query runs directly on the runtime thread, and its boolean is the single return
	// value; argument 1 is passed as the placement string.
	L.pushBoolean(GarlaviaSdk.hasInterstitialAd(activity, L.toString(1)));
	return 1;
}

// [Lua] lavamobsdk.showInterstitialAds()
public int showInterstitialAds(LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

	// Read before posting, because the Lua stack cannot be read from the UI thread later.
	final String placement = L.toString(1);

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.showInterstitialAd(
                activity,
				placement,
                // Callback
                new Callback() {
                    @Override
                    public void onFinished(Object... results) {
						// When the SDK reports that the ad finished, an onInterstitialAdDismiss
						// event with no extra fields goes to the listener; the callback's results
						// are ignored.
						executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
									CoronaLua.newEvent(L, "onInterstitialAdDismiss");
                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            );
        }
    });

    return 0;
}

// [Lua] lavamobsdk.setUid()
public int setUid(LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

	// Copied now; a nil argument becomes null in Java.
	final String uid = L.toString(1);

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.setUid(activity, uid);
        }
    });

    return 0;
}

// [Lua] lavamobsdk.getLobbyAlertMessage()
public int getLobbyAlertMessage(LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // toBoolean follows Lua truth: nil and false give false, and anything else, including 0, gives
    // true.
    boolean isABTest = L.toBoolean(1);

    // Cleared before the lookup, so runAlertMessageCallback cannot run a callback from an earlier
    // message once the SDK reports that there is no message.
    this.alertMessageCallback = null;
	// Defaults used when there is no message, so Lua still receives four strings, all empty.
	String type = "";
	String message = "";
	String positiveButtonText = "";
	String negativeButtonText = "";
    // A synchronous SDK call on the runtime thread, unlike the UI-thread posts in most functions
    // here.
    AlertMessage alertMessage = GarlaviaSdk.getLobbyAlertMessage(activity, isABTest);
    if (alertMessage != null) {
        this.alertMessageCallback = alertMessage.getCallback();
        type = alertMessage.getType();
        message = alertMessage.getMessage();
        positiveButtonText = alertMessage.getPositiveButtonText();
        negativeButtonText = alertMessage.getNegativeButtonText();
	}

	// Pushed in a fixed order; Lua reads them as local type, message, positive, negative =
	// lavamobsdk.getLobbyAlertMessage(flag).
	L.pushString(type);
	L.pushString(message);
	L.pushString(positiveButtonText);
	L.pushString(negativeButtonText);

	return 4;
}

// [Lua] lavamobsdk.runAlertMessageCallback()
public int runAlertMessageCallback(LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Does nothing when no message was fetched, or when the last fetch found none.
    if (this.alertMessageCallback != null) {
        // The callback is read now: a getLobbyAlertMessage that comes before the UI thread runs
        // this may replace or clear the field.
        final AlertMessageCallback callback = this.alertMessageCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinished();
            }
        });
	}

    return 0;
}

// [Lua] lavamobsdk.loginGoogleGame()
public int loginGoogleGame(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.loginGoogleGame(
                activity,
                // LoginCallback
                new LoginCallback() {
                    @Override
                    public void onLogin(final boolean result, final String playerID, final String playerName, final String playerAvaterURL, final String playerToken) {

                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    CoronaLua.newEvent(L, "onLoginGoogleGame");

                                    String sPlayerID = playerID;
                                    String sPlayerName = playerName;
                                    String sPlayerAvaterURL = playerAvaterURL;
                                    String sPlayerToken = playerToken;
                                    // On failure each string field is replaced by an empty string
                                    // so the listener can read them without nil checks; a failed
                                    // login gives {result = false, playerID = "", playerName = "",
                                    // ...}.
                                    if (!result) {
                                        sPlayerID = "";
                                        sPlayerName ="";
                                        sPlayerAvaterURL = "";
                                        sPlayerToken = "";
                                    }

                                    // Each push followed by setField(-2, ...) stores a field in
                                    // the event table, which sits just below the pushed value.
                                    L.pushBoolean(result);
                                    L.setField(-2, "result");
                                    L.pushString(sPlayerID);
                                    L.setField(-2, "playerID");
                                    L.pushString(sPlayerName);
                                    L.setField(-2, "playerName");
                                    L.pushString(sPlayerAvaterURL);
                                    L.setField(-2, "playerAvaterURL");
                                    L.pushString(sPlayerToken);
                                    L.setField(-2, "playerToken");
                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
			);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.logoutGoogleGame()
public int logoutGoogleGame(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.logoutGoogleGame(activity);
        }
    });
    return 0;
}

// [Lua] lavamobsdk.unlockGoogleGameAchievement()
public int unlockGoogleGameAchievement(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// Read on the runtime thread before posting, since the Lua stack is no longer valid when the
	// UI runnable runs.
	final String achievementID = L.toString(1);

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.unlockGoogleGameAchievement(activity, achievementID);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.submitScoreToGoogleGame()
public int submitScoreToGoogleGame(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	final String leaderboardID = L.toString(1);
	// toInteger yields 0 when the value cannot be converted to a number.
	final int score = L.toInteger(2);

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.submitScoreToGoogleGame(activity, leaderboardID, score);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.showGoogleGameAchievement()
public int showGoogleGameAchievement(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.showGoogleGameAchievement(activity);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.showGoogleGameLeaderboard()
public int showGoogleGameLeaderboard(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.showGoogleGameLeaderboard(activity);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.isGoogleGameConnected()
public int isGoogleGameConnected(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// A synchronous query answered on the runtime thread; the boolean is the single return value.
	boolean result = GarlaviaSdk.isGoogleGameConnected(activity);
	L.pushBoolean(result);

	return 1;
}

// [Lua] lavamobsdk.getGoogleGameFriendList()
public int getGoogleGameFriendList(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.getGoogleGameFriendList(
                activity,
                // GetFriendListCallback
                new GetFriendListCallback() {
                    @Override
                    public void onGetFriendList(final ArrayList<GoogleUser> googleUserList) {

                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
									Log.v("LuaLoader: GetFriendListCallback");
									CoronaLua.newEvent(L, "onGetFriendList");

									if (googleUserList != null) {
										// The array part is presized to the list length. The list
										// table's absolute index is kept because the stack grows
										// as each friend table is pushed, so a relative index
										// would shift.
										L.newTable(googleUserList.size(), 0);

										int listIndex = L.getTop();
										int count = 0;
										while (count < googleUserList.size()) {
											GoogleUser friend = googleUserList.get(count);
											L.newTable();

											L.pushString(friend.getId());
											L.setField(-2, "id");

											L.pushString(friend.getName());
											L.setField(-2, "name");

											L.pushString(friend.getImageUrl());
											L.setField(-2, "imageUrl");

											// rawSet pops the friend table and stores it at Lua
											// index count + 1; with two friends they land at
											// friendList[1] and friendList[2].
											L.rawSet(listIndex, count + 1);
											++count;
										}
										// The finished list is on top with the event table just
										// below it, so -2 addresses the event.
										L.setField(-2, "friendList");
									} else {
										// A null list still yields an empty friendList table, so
										// the listener can iterate without a nil check.
										L.newTable(0, 0);
										L.setField(-2, "friendList");
									}
									CoronaLua.dispatchEvent(L, fListener, 0);

                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            );
        }
    });

	return 0;
}

// [Lua] lavamobsdk.getItemsDetailWithGoogleBilling()
public int getItemsDetailWithGoogleBilling(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// Filled from argument 1, an array of product id strings; an array of two ids gives a
	// two-element list in the same order.
	final ArrayList<String> items = new ArrayList<>();
	try {
		// A non-table argument makes checkType throw; the exception is swallowed and the SDK is
		// asked about an empty list.
		L.checkType(1, LuaType.TABLE);

		// length gives the array length and rawGet fetches items 1..length without metamethods;
		// each pushed item is popped after copying, so the stack stays balanced.
		int arrayLen = L.length(1);
		if (arrayLen > 0) {
			int count = 1;
			while (count <= arrayLen) {
				L.rawGet(1, count);
				items.add(L.toString(-1));
				Log.v("items: " + L.toString(-1));
				L.pop(1);
				count++;
			}
		}
	} catch (Exception ex) {
	}

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.getItemsDetailWithGoogleBilling(
                activity,
                items,
                // GetItemsDetailCallback
                new GetItemsDetailCallback() {
                    @Override
                    public void onGetItemsDetail(final ArrayList<GoogleBillingItem> itemsDetail) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
									CoronaLua.newEvent(L, "onGetItemsDetail");

									if (itemsDetail != null) {
										L.newTable(itemsDetail.size(), 0);

										int listIndex = L.getTop();
										int count = 0;
										while (count < itemsDetail.size()) {
											GoogleBillingItem itemDetail = itemsDetail.get(count);
											L.newTable();

											L.pushString(itemDetail.getProductId());
											L.setField(-2, "productId");

											L.pushString(itemDetail.getType());
											L.setField(-2, "type");

											L.pushString(itemDetail.getPrice());
											L.setField(-2, "price");

											// priceAmountMicros reaches Lua as the string the SDK
											// returns, not as a number.
											L.pushString(itemDetail.getPriceAmountMicros());
											L.setField(-2, "priceAmountMicros");

											L.pushString(itemDetail.getPriceCurrencyCode());
											L.setField(-2, "priceCurrencyCode");

											L.pushString(itemDetail.getTitle());
											L.setField(-2, "title");

											L.pushString(itemDetail.getDescription());
											L.setField(-2, "description");

											L.rawSet(listIndex, count + 1);
											++count;
										}
										// itemsDetail[i] mirrors the i-th SDK item, counting from
										// 1; a null result becomes an empty table.
										L.setField(-2, "itemsDetail");
									} else {
										L.newTable(0, 0);
										L.setField(-2, "itemsDetail");
									}
									CoronaLua.dispatchEvent(L, fListener, 0);

                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            );
        }
    });

	return 0;
}

// [Lua] lavamobsdk.purchaseWithGoogleBilling()
public int purchaseWithGoogleBilling(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	final String item = L.toString(1);

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.purchaseWithGoogleBilling(
                activity,
				item,
				"",
                // PurchaseCallback
                new PurchaseCallback() {
                    @Override
                    public void onPurchase(final Boolean result, final String orderId, final String productId) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    CoronaLua.newEvent(L, "onPurchase");
                                    String sOrderId = orderId;
                                    String sProductId = productId;
                                    // On failure orderId and productId become empty strings, so
                                    // the event carries the same three fields in both outcomes.
                                    if (!result) {
                                        sOrderId = "";
                                        sProductId = "";
                                    }
                                    L.pushBoolean(result);
                                    L.setField(-2, "result");
                                    L.pushString(sOrderId);
                                    L.setField(-2, "orderId");
                                    L.pushString(sProductId);
                                    L.setField(-2, "productId");
                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                });
        }
    });

	return 0;
}

// [Lua] lavamobsdk.addNotificationTask()
public int addNotificationTask(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// Six positional arguments: id, icon, title and message as strings, then two integers; a
	// non-numeric value for either integer becomes 0.
	final String notificationId = L.toString(1);
	final String icon = L.toString(2);
	final String title = L.toString(3);
	final String message = L.toString(4);
	final int delay = L.toInteger(5);
	final int repeatInterval = L.toInteger(6);

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.addNotificationTask(activity, notificationId, icon, title, message, delay, repeatInterval);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.removeNotificationTask()
public int removeNotificationTask(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	final String notificationId = L.toString(1);

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.removeNotificationTask(activity, notificationId);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.contactCS()
public int contactCS(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// Insertion-ordered, so entries reach the SDK in Lua array order; a repeated key keeps its
	// first position but takes the later value.
	final Map<String, String> additionalInfo = new LinkedHashMap<String, String>();
	try {
		// Argument 1 is an array of {key = ..., value = ...} tables; a non-table argument is
		// caught below, and the map is sent empty.
		L.checkType(1, LuaType.TABLE);

		int arrayLen = L.length(1);
		if (arrayLen > 0) {
			int count = 1;
			while (count <= arrayLen) {
				// Pushes entry number count; getField with L.getTop() reads from that entry, and
				// each field read is popped so the entry stays on top for the next read.
				L.rawGet(1, count);

				L.getField(L.getTop(), "key");
				String key = L.toString(-1);
				L.pop(1);
				Log.v("LuaLoader: key, " + key);

				L.getField(L.getTop(), "value");
				String value = L.toString(-1);
				L.pop(1);
				Log.v("LuaLoader: value, " + value);

				// Pops the entry itself, returning the stack to where it was before this
				// iteration.
				L.pop(1);
				count++;

				// {{key = "level", value = "12"}} adds level -> 12; an exception part way through
				// keeps the entries added so far.
				additionalInfo.put(key, value);
			}
		}
	} catch (Exception ex) {
		Log.v("Catch in exception");
	}

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.contactCS(activity, additionalInfo);
        }
    });

	return 0;
}

// [Lua] lavamobsdk.shareMessage()
public int shareMessage(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// Title, message and file name are copied now and passed to the SDK's share call on the UI
	// thread.
	final String title = L.toString(1);
	final String message = L.toString(2);
	final String filename = L.toString(3);

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.shareMessage(
				activity,
				title,
				message,
				filename,
				// ShareCallback
				new ShareCallback() {
                    @Override
                    public void onShare(final boolean result) {
                        // The listener gets an onShare event whose result field is the SDK's
                        // boolean.
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    CoronaLua.newEvent(L, "onShare");
                                    L.pushBoolean(result);
                                    L.setField(-2, "result");
                                    CoronaLua.dispatchEvent(L, fListener, 0);

                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
			);
        }
    });

    return 0;
}

// [Lua] lavamobsdk.subscribeWithGoogleBilling()
public int subscribeWithGoogleBilling(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    final String item = L.toString(1);

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.subscribeWithGoogleBilling(
                activity,
                item,
                // SubscribeCallback
                new SubscribeCallback() {
                    @Override
                    public void onSubscribe(final Boolean result, final Integer secondsToExpiration, final String orderId, final String productId) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    CoronaLua.newEvent(L, "onSubscribe");
                                    Integer newSecondsToExpiration = secondsToExpiration;
                                    String newOrderId = orderId;
                                    String newProductId = productId;
                                    // On failure secondsToExpiration becomes 0 and the strings
                                    // become empty; a success with 3600 seconds left gives
                                    // event.secondsToExpiration == 3600.
                                    if (!result) {
                                        newSecondsToExpiration = 0;
                                        newOrderId = "";
                                        newProductId = "";
                                    }
                                    L.pushBoolean(result);
                                    L.setField(-2, "result");
                                    L.pushInteger(newSecondsToExpiration);
                                    L.setField(-2, "secondsToExpiration");
                                    L.pushString(newOrderId);
                                    L.setField(-2, "orderId");
                                    L.pushString(newProductId);
                                    L.setField(-2, "productId");
                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            );
        }
    });

    return 0;
}

// [Lua] lavamobsdk.getSubscriptionItemsStatusWithGoogleBilling()
public int getSubscriptionItemsStatusWithGoogleBilling(final LuaState L) {
	final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	if (activity == null)
		return 0;

	// Parsed as in getItemsDetailWithGoogleBilling: an array of product ids, empty on a non-table
	// argument.
	final ArrayList<String> items = new ArrayList<>();
	try {
		L.checkType(1, LuaType.TABLE);

		int arrayLen = L.length(1);
		if (arrayLen > 0) {
			int count = 1;
			while (count <= arrayLen) {
				L.rawGet(1, count);
				items.add(L.toString(-1));
				Log.v("items: " + L.toString(-1));
				L.pop(1);
				count++;
			}
		}
	} catch (Exception ex) {
	}

	activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
			GarlaviaSdk.getSubscriptionItemsStatusWithGoogleBilling(
                activity,
                items,
                // GetSubscriptionItemsStatusCallback
                new GetSubscriptionItemsStatusCallback() {
                    @Override
                    public void onGetSubscriptionItemsStatus(final ArrayList<GoogleBillingSubscriptionItemStatus> itemsStatus) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
									CoronaLua.newEvent(L, "onGetSubscriptionItemsStatus");

									if (itemsStatus != null) {
										L.newTable(itemsStatus.size(), 0);

										int listIndex = L.getTop();
										int count = 0;
										while (count < itemsStatus.size()) {
											GoogleBillingSubscriptionItemStatus itemStatus = itemsStatus.get(count);
											// Each status becomes a table with productId, isActive
											// and secondsToExpiration, stored at index count + 1
											// of itemsStatus.
											L.newTable();

											L.pushString(itemStatus.getProductId());
											L.setField(-2, "productId");

											L.pushBoolean(itemStatus.isActive());
											L.setField(-2, "isActive");

											L.pushInteger(itemStatus.getSecondsToExpiration());
											L.setField(-2, "secondsToExpiration");

											L.rawSet(listIndex, count + 1);
											++count;
										}
										L.setField(-2, "itemsStatus");
									} else {
										L.newTable(0, 0);
										L.setField(-2, "itemsStatus");
									}
									CoronaLua.dispatchEvent(L, fListener, 0);

                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            );
        }
    });

	return 0;
}

// [Lua] lavamobsdk.getDeviceId()
public int getDeviceId(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Returned synchronously as one string value.
    L.pushString(GarlaviaSdk.getDeviceId(activity));
    return 1;
}

// [Lua] lavamobsdk.showToast()
public int showToast(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Copied before posting; the toast is shown on the UI thread.
    final String toastMessage = L.toString(1);

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.showToast(activity, toastMessage);
        }
    });

    return 0;
}

// [Lua] lavamobsdk.getOfferCount()
public int getOfferCount(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Synchronous: the SDK's count is pushed as an integer and returned.
    L.pushInteger(GarlaviaSdk.getOfferCount(activity));
    return 1;
}

// [Lua] lavamobsdk.hasRewardedInterstitialAds()
public int hasRewardedInterstitialAds(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Synchronous availability check for the placement in argument 1, the same pattern as
    // hasInterstitialAds.
    L.pushBoolean(GarlaviaSdk.hasRewardedInterstitialAd(activity, L.toString(1)));
    return 1;
}

// [Lua] lavamobsdk.showRewardedInterstitialAds()
public int showRewardedInterstitialAds(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    final String placement = L.toString(1);

    // true is pushed and returned before the ad is even requested, so it only means that an
    // activity was present, not that an ad was shown.
    L.pushBoolean(true);
    activity.runOnUiThread(() -> {
        GarlaviaSdk.showRewardedInterstitialAd(
                activity,
                placement,
                // Callback
                new Callback() {
                    @Override
                    public void onFinished(Object... results) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    // Uses the same onRewardedAdsReward event name as
                                    // showRewardedAds, so a listener cannot tell the two ad kinds
                                    // apart by the event name.
                                    CoronaLua.newEvent(L, "onRewardedAdsReward");

                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
        );
    });

    return 1;
}

// [Lua] lavamobsdk.hasRewardedAds()
public int hasRewardedAds(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Availability check for rewarded video at the placement in argument 1, answered on the
    // runtime thread.
    L.pushBoolean(GarlaviaSdk.hasRewardedVideoAd(activity, L.toString(1)));
    return 1;
}

// [Lua] lavamobsdk.showRewardedAds()
public int showRewardedAds(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    final String placement = L.toString(1);

    // As in showRewardedInterstitialAds, true is returned at once, not after the ad.
    L.pushBoolean(true);
    activity.runOnUiThread(() -> {
        GarlaviaSdk.showRewardedVideoAd(
                activity,
                placement,
                // Callback
                new Callback() {
                    @Override
                    public void onFinished(Object... results) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    CoronaLua.newEvent(L, "onRewardedAdsReward");

                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
        );
    });

    return 1;
}

// [Lua] lavamobsdk.hasBannerAds()
public int hasBannerAds(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Unlike the other availability checks, no placement argument is passed to the SDK.
    L.pushBoolean(GarlaviaSdk.hasBannerAd(activity));
    return 1;
}

// [Lua] lavamobsdk.showBannerAds()
public int showBannerAds(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Returns true at once; the banner is shown later on the UI thread.
    L.pushBoolean(true);
    activity.runOnUiThread(() -> {
        GarlaviaSdk.showBannerAd(activity);
    });

    return 1;
}

// [Lua] lavamobsdk.reviewApp()
public int reviewApp(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.inAppReview(
                activity,
                // Callback
                new Callback() {
                    @Override
                    public void onFinished(Object... results) {
                        executeAsyncRunnable(L, new AsyncRunnable() {
                            @Override
                            public void run(LuaState L) {
                                try {
                                    // A reviewApp event with no extra fields is sent once the
                                    // SDK's review flow calls back.
                                    CoronaLua.newEvent(L, "reviewApp");

                                    CoronaLua.dispatchEvent(L, fListener, 0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            );
        }
    });

    return 0;
}

// [Lua] lavamobsdk.requestNotificationPermission()
public int requestNotificationPermission(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.requestNotificationPermission(activity);
        }
    });

    return 0;
}

// [Lua] lavamobsdk.logEvent(key, value)
public int logEvent(final LuaState L) {
    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null)
        return 0;

    // Key and value are read as strings; numbers arrive in their string form, and nil becomes
    // null.
    final String key = L.toString(1);
    final String value = L.toString(2);

    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            GarlaviaSdk.logEvent(activity, key, value);
        }
    });

    return 0;
}

/**
 * Executes an AsyncRunnable on the Corona runtime thread, if a listener has been registered.
 */
public void executeAsyncRunnable(final LuaState L, final AsyncRunnable asyncRunnable) {
    // The check happens when the event is queued, so events raised before init accepts a listener,
    // or after onExiting, are dropped.
    if (fListener != -1) {
        // Built on the calling thread from L; it is this dispatcher that later runs the task on
        // the runtime thread.
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);
        // The work goes from the calling thread to the UI thread, and from there through
        // dispatcher.send to the runtime thread, which alone touches the Lua state.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        // Uses the runtime's own LuaState rather than the one captured by the
                        // caller. Any exception, including a Lua error raised by the listener, is
                        // swallowed here so it does not propagate into the runtime's task
                        // processing.
                        try {
                            LuaState L = runtime.getLuaState();
                            asyncRunnable.run(L);
                        } catch (Exception ex) {}
                    }
                };
                dispatcher.send(task);
            }
        });
    }
}


/**
 * Runs asyncRunnable with the runtime's LuaState on the runtime thread and returns once it has run:
 * at once when called on that thread, else through the runtime's dispatcher, waiting for it.
 */
private void runOnRuntimeThreadAndWait(final LuaState L, final AsyncRunnable asyncRunnable) {
    // On the runtime thread the work runs inline: queuing it and then waiting would block the very
    // thread that has to run it.
    if (Thread.currentThread() == runtimeThread) {
        asyncRunnable.run(L);
        return;
    }
    // Counted down in finally, so a task that throws still wakes the waiting thread instead of
    // leaving it blocked.
    final CountDownLatch done = new CountDownLatch(1);
    new CoronaRuntimeTaskDispatcher(L).send(new CoronaRuntimeTask() {
        @Override
        public void executeUsing(CoronaRuntime runtime) {
            try {
                asyncRunnable.run(runtime.getLuaState());
            } finally {
                done.countDown();
            }
        }
    });
    try {
        // Blocks the calling thread until the runtime thread has run the task.
        done.await();
    } catch (InterruptedException e) {
        // An interrupt ends the wait early and restores the interrupt flag; the caller then
        // returns whatever its result array holds, which is 0 unless the task already ran.
        Thread.currentThread().interrupt();
    }
}

// ----------------------------------------------------------------------------

private class InitWrapper implements NamedJavaFunction {
    /**
     * Each wrapper adapts one method for L.register in invoke: invoke forwards the Lua call with
     * its LuaState, and getName supplies the key the function gets in the library table.
     */
    @Override
    public int invoke(LuaState L) {
        return init(L);
    }

    @Override
    public String getName() {
        return "init";
    }
}

private class ShowOfferWallWrapper implements NamedJavaFunction {
    /**
     * Registered under showOfferWall; the order of wrappers in invoke's array does not matter,
     * since each name is its own key.
     */
    @Override
    public int invoke(LuaState L) {
        return showOfferWall(L);
    }

    @Override
    public String getName() {
        return "showOfferWall";
    }
}

private class HasInterstitialAdsWrapper implements NamedJavaFunction {
	/**
	 * Returns the boolean pushed by hasInterstitialAds, or nothing when there is no activity.
	 */
	@Override
	public int invoke(LuaState L) {
		return hasInterstitialAds(L);
	}

	@Override
	public String getName() {
		return "hasInterstitialAds";
	}
}

private class ShowInterstitialAdsWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return showInterstitialAds(L);
    }

    @Override
    public String getName() {
        return "showInterstitialAds";
    }
}

private class SetUidWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return setUid(L);
    }

    @Override
    public String getName() {
        return "setUid";
    }
}

private class GetLobbyAlertMessageWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return getLobbyAlertMessage(L);
    }

    @Override
    public String getName() {
        return "getLobbyAlertMessage";
    }
}

private class RunAlertMessageCallbackWrapper implements NamedJavaFunction {
    /**
     * Useful only after getLobbyAlertMessage has stored a callback; otherwise the call does
     * nothing.
     */
    @Override
    public int invoke(LuaState L) {
        return runAlertMessageCallback(L);
    }

    @Override
    public String getName() {
        return "runAlertMessageCallback";
    }
}

private class LoginGoogleGameWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return loginGoogleGame(L);
	}

	@Override
	public String getName() {
		return "loginGoogleGame";
	}
}

private class LogoutGoogleGameWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return logoutGoogleGame(L);
    }

    @Override
    public String getName() {
        return "logoutGoogleGame";
    }
}

private class UnlockGoogleGameAchievementWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return unlockGoogleGameAchievement(L);
	}

	@Override
	public String getName() {
		return "unlockGoogleGameAchievement";
	}
}

private class SubmitScoreToGoogleGameWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return submitScoreToGoogleGame(L);
	}

	@Override
	public String getName() {
		return "submitScoreToGoogleGame";
	}
}

private class ShowGoogleGameLeaderboardWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return showGoogleGameLeaderboard(L);
    }

    @Override
    public String getName() {
        return "showGoogleGameLeaderboard";
    }
}

private class ShowGoogleGameAchievementWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return showGoogleGameAchievement(L);
    }

    @Override
    public String getName() {
        return "showGoogleGameAchievement";
    }
}

private class IsGoogleGameConnectedWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return isGoogleGameConnected(L);
	}

	@Override
	public String getName() {
		return "isGoogleGameConnected";
	}
}

private class GetGoogleGameFriendListWrapper implements NamedJavaFunction {
	/**
	 * Results arrive later as an onGetFriendList event, not as return values.
	 */
	@Override
	public int invoke(LuaState L) {
		return getGoogleGameFriendList(L);
	}

	@Override
	public String getName() {
		return "getGoogleGameFriendList";
	}
}

private class PurchaseWithGoogleBillingWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return purchaseWithGoogleBilling(L);
	}

	@Override
	public String getName() {
		return "purchaseWithGoogleBilling";
	}
}

private class GetItemsDetailWithGoogleBillingWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return getItemsDetailWithGoogleBilling(L);
	}

	@Override
	public String getName() {
		return "getItemsDetailWithGoogleBilling";
	}
}

private class AddNotificationTaskWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return addNotificationTask(L);
	}

	@Override
	public String getName() {
		return "addNotificationTask";
	}
}

private class RemoveNotificationTaskWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return removeNotificationTask(L);
	}

	@Override
	public String getName() {
		return "removeNotificationTask";
	}
}

private class ContactCSWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return contactCS(L);
	}

	@Override
	public String getName() {
		return "contactCS";
	}
}

private class ShareMessageWrapper implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		return shareMessage(L);
	}

	@Override
	public String getName() {
		return "shareMessage";
	}
}

private class SubscribeWithGoogleBillingWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return subscribeWithGoogleBilling(L);
    }

    @Override
    public String getName() {
        return "subscribeWithGoogleBilling";
    }
}

private class GetSubscriptionItemsStatusWithGoogleBillingWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return getSubscriptionItemsStatusWithGoogleBilling(L);
    }

    @Override
    public String getName() {
        return "getSubscriptionItemsStatusWithGoogleBilling";
    }
}

private class GetDeviceIdWrapper implements NamedJavaFunction {
    /**
     * One of the few functions that return a value directly instead of sending an event.
     */
    @Override
    public int invoke(LuaState L) {
        return getDeviceId(L);
    }

    @Override
    public String getName() {
        return "getDeviceId";
    }
}

private class ShowToastWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return showToast(L);
    }

    @Override
    public String getName() {
        return "showToast";
    }
}

private class GetOfferCountWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return getOfferCount(L);
    }

    @Override
    public String getName() {
        return "getOfferCount";
    }
}

private class HasRewardedAdsWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return hasRewardedAds(L);
    }

    @Override
    public String getName() {
        return "hasRewardedAds";
    }
}

private class ShowRewardedAdsWrapper implements NamedJavaFunction {
    /**
     * Returns true at once; the reward itself arrives later as an onRewardedAdsReward event.
     */
    @Override
    public int invoke(LuaState L) {
        return showRewardedAds(L);
    }

    @Override
    public String getName() {
        return "showRewardedAds";
    }
}

private class HasRewardedInterstitialAdsWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return hasRewardedInterstitialAds(L);
    }

    @Override
    public String getName() {
        return "hasRewardedInterstitialAds";
    }
}

private class ShowRewardedInterstitialAdsWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return showRewardedInterstitialAds(L);
    }

    @Override
    public String getName() {
        return "showRewardedInterstitialAds";
    }
}

private class ReviewAppWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return reviewApp(L);
    }

    @Override
    public String getName() {
        return "reviewApp";
    }
}

private class RequestNotificationPermissionWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return requestNotificationPermission(L);
    }

    @Override
    public String getName() {
        return "requestNotificationPermission";
    }
}

private class HasBannerAdsWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return hasBannerAds(L);
    }

    @Override
    public String getName() {
        return "hasBannerAds";
    }
}

private class ShowBannerAdsWrapper implements NamedJavaFunction {
    @Override
    public int invoke(LuaState L) {
        return showBannerAds(L);
    }

    @Override
    public String getName() {
        return "showBannerAds";
    }
}

private class LogEventWrapper implements NamedJavaFunction {
    /**
     * Forwards to logEvent, which passes a key and a value to the SDK on the UI thread.
     */
    @Override
    public int invoke(LuaState L) {
        return logEvent(L);
    }

    @Override
    public String getName() {
        return "logEvent";
    }
}

/**
 * These runtime events need no work here; they are implemented because CoronaRuntimeListener
 * requires them, and only onExiting acts, releasing the listener.
 */
@Override
public void onLoaded(CoronaRuntime runtime) {
}

@Override
public void onStarted(CoronaRuntime runtime) {
}

@Override
public void onSuspended(CoronaRuntime runtime) {
}

@Override
public void onResumed(CoronaRuntime runtime) {
}
}

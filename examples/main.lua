-- A game's use of plugin.lavamobsdk: init with one listener, then one call of every function.
-- Each call prints what it returns; the listener prints every event that comes back.
local sdk = require("plugin.lavamobsdk")

-- Prints the fields of a table but skip, in key order; a nested table prints below its key, indented.
local function printFields(t, indent, skip)
    local keys = {}
    for k in pairs(t) do
        if k ~= skip then
            keys[#keys + 1] = k
        end
    end
    table.sort(keys, function(a, b)
        if type(a) == type(b) then
            return a < b
        end
        return type(a) == "number"
    end)
    for _, k in ipairs(keys) do
        local v = t[k]
        if type(v) == "table" then
            print(indent .. tostring(k) .. ":")
            printFields(v, indent .. "  ")
        else
            print(indent .. tostring(k) .. " = " .. tostring(v))
        end
    end
end

-- Calls sdk[name](...) and prints the name with what it returned.
local function run(name, ...)
    print("call " .. name, sdk[name](...))
end

-- Gets every event; getCoin and getWinRate are the SDK's questions and want an answer.
local function listener(event)
    if event.name == "getCoin" then
        print("query getCoin -> 120")
        return 120
    elseif event.name == "getWinRate" then
        print("query getWinRate -> 0.5")
        return 0.5
    end
    print("event " .. event.name)
    printFields(event, "  ", "name")
    -- Billing runs one flow at a time: the subscription starts once the purchase has ended.
    if event.name == "onPurchase" then
        run("subscribeWithGoogleBilling", "vip_monthly")
    end
end

run("init", "demo_app", "demo_secret", "en", listener)
run("setUid", "user_1")
run("getDeviceId")
run("requestNotificationPermission")
run("loginGoogleGame")
run("getItemsDetailWithGoogleBilling", { "coins_100", "coins_500", "vip_monthly" })
run("purchaseWithGoogleBilling", "coins_100")
run("getSubscriptionItemsStatusWithGoogleBilling", { "vip_monthly" })
run("addNotificationTask", "daily", "ic_launcher", "Come back", "Your tiles miss you", 60, 0)
run("removeNotificationTask", "weekly")
run("contactCS", { { key = "level", value = "12" }, { key = "device", value = "test" } })
run("shareMessage", "Share", "I scored 2048!", "share.txt")
run("showToast", "Hello")
run("logEvent", "level_up", "12")
run("reviewApp")

-- After init's sync, the sign-in and the first ad loads have come back.
timer.performWithDelay(3000, function()
    run("getLobbyAlertMessage", false)
    run("getLobbyAlertMessage", true)
    run("runAlertMessageCallback")
    run("getOfferCount")
    run("showOfferWall")
    run("isGoogleGameConnected")
    run("getGoogleGameFriendList")
    run("unlockGoogleGameAchievement", "ach_first_win")
    run("submitScoreToGoogleGame", "lb_high_score", 2048)
    run("showGoogleGameLeaderboard")
    run("showGoogleGameAchievement")
    run("hasBannerAds")
    run("showBannerAds")
    run("hasInterstitialAds", "level_end")
    run("showInterstitialAds", "level_end")
end)

-- One full-screen ad at a time.
timer.performWithDelay(5000, function()
    run("hasRewardedAds", "bonus_coins")
    run("showRewardedAds", "bonus_coins")
end)

timer.performWithDelay(7000, function()
    run("hasRewardedInterstitialAds", "daily_spin")
    run("showRewardedInterstitialAds", "daily_spin")
    run("logoutGoogleGame")
    run("isGoogleGameConnected")
end)

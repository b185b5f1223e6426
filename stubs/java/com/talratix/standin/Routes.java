package com.talratix.standin;

/** Every area's routes, registered on the stand-in server. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer s) {
        HomeRoutes.register(s);
        NewsRoutes.register(s);
        AccountRoutes.register(s);
        AddressRoutes.register(s);
        OrderRoutes.register(s);
        UploadRoutes.register(s);
        ServiceRoutes.register(s);
        ShipRoutes.register(s);
        RecruitRoutes.register(s);
        CompanyRoutes.register(s);
        PalletRoutes.register(s);
        FuelRoutes.register(s);
        ResumeRoutes.register(s);
        FinanceRoutes.register(s);
        MyRoutes.register(s);
        SellerRoutes.register(s);
        CartRoutes.register(s);
    }
}

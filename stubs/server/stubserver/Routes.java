// Part of the stand-in backend: the areas whose routes the server registers.
package stubserver;

public interface Routes {
	void register(StubServer server);

	Routes[] ALL = {new StartRoutes(), new HomeRoutes(), new CustomerRoutes(), new AnalysisRoutes(),
			new MarketingRoutes(), new StockRoutes(), new StaffRoutes()};
}

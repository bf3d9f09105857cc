/*
 * A start for the submit validator. It does the kd.bos host platform's part at submit: registers
 * the metadata of two quote bills and a price source, stores their general mapping configurations
 * and one dimension-mode quote scheme, submits two quote strategies in new mode to the real
 * QuoteStrategyMappingSubmitValidator and prints each strategy's messages, or that it passed.
 */
package kd.mpscmm.msbd.pricemodel.example;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.store.DataStore;
import kd.mpscmm.msbd.pricemodel.opplugin.quote.QuoteStrategyMappingSubmitValidator;

public class QuoteStrategySubmitExample {

	public static void main(String[] args) {
		DynamicObject scheme = setUp();
		List<List<String>> messages = submit(strategy("new", scheme, "sal_order"), strategy("new", scheme, "sal_contract"));
		for (int i = 0; i < messages.size(); i++) {
			System.out.println("Quote strategy " + (i + 1) + (messages.get(i).isEmpty() ? ": passed" : ":"));
			messages.get(i).forEach(message -> System.out.println("  " + message));
		}
	}

	/**
	 * Registers the metadata, stores the mapping configurations and the scheme, and gives the
	 * scheme.
	 */
	public static DynamicObject setUp() {
		EntityMetadataCache.register(new MainEntityType("sal_order", "Sales order", "customer").addEntry("billentry", "material", "price", "discount"));
		EntityMetadataCache.register(new MainEntityType("sal_contract", "Sales contract", "customer").addEntry("billentry", "material", "price", "discount"));
		EntityMetadataCache.register(new MainEntityType("price_list", "Price list", "customer").addEntry("priceentry", "material", "price", "discount"));
		mapping("sal_order", "customer", "customer", "material", "billentry.material", "price", "billentry.price", "discount", "billentry.discount");
		// The contract has no mapping for material and maps price to a field that it lacks.
		mapping("sal_contract", "customer", "customer", "price", "billentry.amount", "discount", "billentry.discount");
		mapping("price_list", "customer", "customer", "material", "priceentry.material", "price", "priceentry.price", "discount", "priceentry.discount");
		DynamicObject scheme = new DynamicObject().set("id", 1L).set("name", "Customer price").set("mode", "dimension")
				.set("pricesourceentity", new DynamicObject().set("id", "price_list"));
		schemeRow(scheme, "entryentity", "", "customer", "Customer");
		schemeRow(scheme, "entryentity", "", "material", "Material");
		schemeRow(scheme, "entryresult", "r", "price", "Price");
		schemeRow(scheme, "entryresult", "r", "discount", "Discount");
		DataStore.save("quotescheme", scheme);
		return scheme;
	}

	/**
	 * Stores the general mapping configuration of a bill from pairs of sign and field.
	 */
	public static void mapping(String bill, String... signsAndFields) {
		DynamicObject config = new DynamicObject().set("id", bill);
		for (int i = 0; i < signsAndFields.length; i += 2) {
			config.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("sign", signsAndFields[i]).set("field", signsAndFields[i + 1]));
		}
		DataStore.save("billmapping", config);
	}

	/**
	 * A quote strategy that prices the given quote bills with one scheme.
	 */
	public static DynamicObject strategy(String mode, DynamicObject scheme, String... quoteBills) {
		DynamicObject strategy = new DynamicObject().set("mode", mode);
		for (String quoteBill : quoteBills) {
			strategy.getDynamicObjectCollection("conditionentryentity").add(new DynamicObject().set("quotebill", new DynamicObject().set("id", quoteBill)));
		}
		strategy.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("quotescheme", scheme));
		return strategy;
	}

	/**
	 * Submits the strategies as the host does and gives each one's messages.
	 */
	public static List<List<String>> submit(DynamicObject... strategies) {
		ExtendedDataEntity[] dataEntities = Arrays.stream(strategies).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
		QuoteStrategyMappingSubmitValidator validator = new QuoteStrategyMappingSubmitValidator();
		validator.setDataEntities(dataEntities);
		validator.validate();
		return Arrays.stream(dataEntities).map(validator::getMessages).collect(Collectors.toList());
	}

	private static void schemeRow(DynamicObject scheme, String entry, String suffix, String sign, String signName) {
		scheme.getDynamicObjectCollection(entry).add(new DynamicObject().set("quotesign" + suffix, sign).set("quotesignname" + suffix, signName)
				.set("sourcesign" + suffix, sign).set("sourcesignname" + suffix, signName));
	}
}

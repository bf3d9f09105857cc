/*
 * Tests QuoteStrategyMappingSubmitValidator through the example's helpers, which fill the static
 * metadata cache and in-memory store and then run the validator over the given strategies. Each
 * test compares one message list per strategy, in the order the strategies were submitted.
 */
package kd.mpscmm.msbd.pricemodel.opplugin.quote;

import static kd.mpscmm.msbd.pricemodel.example.QuoteStrategySubmitExample.mapping;
import static kd.mpscmm.msbd.pricemodel.example.QuoteStrategySubmitExample.strategy;
import static kd.mpscmm.msbd.pricemodel.example.QuoteStrategySubmitExample.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.pricemodel.example.QuoteStrategySubmitExample;

public class QuoteStrategyMappingSubmitValidatorTest {

	private DynamicObject scheme;

	@Before
	public void setUp() {
		// Runs before each test, so saving under the same primary keys again replaces any mapping
		// that an earlier test overwrote.
		scheme = QuoteStrategySubmitExample.setUp();
	}

	@Test
	public void submitReportsOnlyTheStrategyWithFaultyMappings() {
		// sal_order maps every scheme sign to a field of billentry, while sal_contract has no
		// material mapping and maps price to billentry.amount, which billentry lacks.
		List<List<String>> messages = submit(strategy("new", scheme, "sal_order"), strategy("new", scheme, "sal_contract"));
		assertEquals(List.of(), messages.get(0));
		assertEquals(List.of(
				"取价方案[Customer price]的“取价条件映射分录”目标实体字段解析失败，未维护取价单据[Sales contract]与价格模型字段[Material]的通用映射配置。",
				"取价方案[Customer price]的“取价结果映射分录”目标实体字段解析失败，取价单据[Sales contract]与价格模型字段[Price]的通用映射配置有误。"),
				messages.get(1));
	}

	@Test
	public void eachFaultyRowGetsOneMessageOnTheQuoteAndSourceSide() {
		// A value naming an entry entity, or a field that the entity lacks, is configured wrong;
		// a sign with no mapping is not maintained.
		mapping("sal_contract", "customer", "billentry", "price", "billentry.amount");
		// This drops the customer and discount mappings, which the expected source-side "not
		// maintained" messages rely on.
		mapping("price_list", "material", "priceentry", "price", "priceentry.amount");
		// All quote-bill messages are expected before the price-source ones, with condition rows
		// before result rows, each in scheme row order.
		assertEquals(List.of(List.of(
				"取价方案[Customer price]的“取价条件映射分录”目标实体字段解析失败，取价单据[Sales contract]与价格模型字段[Customer]的通用映射配置有误。",
				"取价方案[Customer price]的“取价条件映射分录”目标实体字段解析失败，未维护取价单据[Sales contract]与价格模型字段[Material]的通用映射配置。",
				"取价方案[Customer price]的“取价结果映射分录”目标实体字段解析失败，取价单据[Sales contract]与价格模型字段[Price]的通用映射配置有误。",
				"取价方案[Customer price]的“取价结果映射分录”目标实体字段解析失败，未维护取价单据[Sales contract]与价格模型字段[Discount]的通用映射配置。",
				"取价方案[Customer price]的“取价条件映射分录”来源实体字段解析失败，未维护价格来源[Price list]与价格模型字段[Customer]的通用映射配置。",
				"取价方案[Customer price]的“取价条件映射分录”来源实体字段解析失败，价格来源[Price list]与价格模型字段[Material]的通用映射配置有误。",
				"取价方案[Customer price]的“取价结果映射分录”来源实体字段解析失败，价格来源[Price list]与价格模型字段[Price]的通用映射配置有误。",
				"取价方案[Customer price]的“取价结果映射分录”来源实体字段解析失败，未维护价格来源[Price list]与价格模型字段[Discount]的通用映射配置。")),
				submit(strategy("new", scheme, "sal_contract")));
	}

	@Test
	public void aBillWithoutMappingConfigurationFailsEveryStrategyWithThatMessageAlone() {
		List<String> expected = List.of("单据[sal_invoice]未维护通用映射配置。");
		// The old-mode strategy with no quote bills is still expected to get the same single
		// message, because sal_invoice has no stored configuration.
		assertEquals(List.of(expected, expected), submit(strategy("new", scheme, "sal_contract", "sal_invoice"), strategy("old", scheme)));
	}

	@Test
	public void strategiesOutOfScopeGetNoMessage() {
		// With no pairs, this stores an empty configuration, so the first strategy is expected to
		// have messages.
		mapping("price_list");
		DynamicObject priceListScheme = new DynamicObject().set("id", 2L).set("mode", "pricelist");
		// The last three are expected to pass: old mode, no quote bills, and a scheme whose mode
		// is not "dimension".
		List<List<String>> messages = submit(strategy("new", scheme, "sal_contract"), strategy("old", scheme, "sal_contract"),
				strategy("new", scheme), strategy("new", priceListScheme, "sal_contract"));
		assertFalse(messages.get(0).isEmpty());
		assertEquals(List.of(List.of(), List.of(), List.of()), messages.subList(1, 4));
	}
}

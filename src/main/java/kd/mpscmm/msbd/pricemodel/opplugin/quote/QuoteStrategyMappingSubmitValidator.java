/*
 * Stops a quote strategy from being submitted when its dimension-mode pricing schemes map fields
 * that cannot be resolved on the quote bills or price-source entities. The validator makes two
 * passes over the same dataEntities. The first pass gathers the bill identifiers and scheme keys
 * that need checking. QuoteHelper then builds one field-mapping table for all of those bills and
 * loads the full scheme records. The second pass walks each bill again and checks every
 * condition-mapping and result-mapping row of each scheme against that table and the entity
 * metadata, adding an error to the bill being checked for each row that fails.
 */
package kd.mpscmm.msbd.pricemodel.opplugin.quote;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.mpscmm.msbd.pricemodel.business.helper.advanceprice.AdvancedPricingHelper;
import kd.mpscmm.msbd.pricemodel.business.helper.quote.QuoteHelper;
import kd.mpscmm.msbd.pricemodel.business.helper.quote.QuoteOtherHelper;

/**
 * Submit-time validator that reads the dataEntities supplied by AbstractValidator and reports
 * through addMessage.
 */
public class QuoteStrategyMappingSubmitValidator extends AbstractValidator {

	/**
	 * Only new-mode bills with at least one condition entry and at least one dimension-mode scheme
	 * get checked, and every other bill gets no message. Both passes must apply the same filters,
	 * because the second pass depends on the table and scheme map built from what the first pass
	 * collected.
	 */
	@Override
	public void validate() {
		// This is a set, so a bill referenced by several rows or strategies is passed to
		// buildBillMapping only once.
		Set<String> mustMappingBills = new HashSet<>();
		// Holds the keys of dimension-mode schemes across all bills, and repeated keys stay in the
		// list.
		List<Long> schemePKs = new ArrayList<>(16);
		for (ExtendedDataEntity data : dataEntities) {
			DynamicObject bill = data.getDataEntity();
			if (QuoteOtherHelper.isNewMode(bill)) {
				DynamicObjectCollection conditonColl = bill.getDynamicObjectCollection("conditionentryentity");
				DynamicObjectCollection schemeColl = bill.getDynamicObjectCollection("entryentity");
				if (conditonColl.size() > 0) {
					boolean hasNewModeScheme = false;
					if (schemeColl.size() > 0) {
						for (DynamicObject s : schemeColl) {// 有新模式方案才需要检查
							DynamicObject quoteScheme = s.getDynamicObject("quotescheme");
							if (quoteScheme != null && QuoteOtherHelper.isDimensionMode(quoteScheme)) {
								hasNewModeScheme = true;
								// Casts the scheme's primary key to Long.
								schemePKs.add((Long) quoteScheme.getPkValue());
								if (quoteScheme.getDynamicObject("pricesourceentity") != null) {
									// Records the price-source entity by its id string whenever a
									// dimension-mode scheme has one.
									mustMappingBills.add(
											quoteScheme.getDynamicObject("pricesourceentity").getString("id"));
								}
							}
						}
					}
					if (hasNewModeScheme) {// 取价条件有维度模式的方案，检查其维度取价条件的实体字段
						// Condition bills are added by id only after this bill has shown at
						// least one dimension-mode scheme, so a strategy with only other schemes
						// adds nothing.
						conditonColl.forEach(c -> {
							if (c.getDynamicObject("quotebill") != null) {
								mustMappingBills.add(c.getDynamicObject("quotebill").getString("id"));
							}
						});
					}
				}
			}
		}
		// If either collection is empty, no bill qualified, and validation ends without messages.
		if (mustMappingBills.size() > 0 && schemePKs.size() > 0) {
			Map<String, Map<String, String>> billMapping;
			try {
				// Makes one call for all collected bills and yields, per bill, a map from a
				// pricing-model field sign to that bill's field.
				billMapping = QuoteHelper.buildBillMapping(mustMappingBills);
			} catch (KDBizException e) {
				// 映射解析失败，所有单据报错后不再继续校验
				for (ExtendedDataEntity data : dataEntities) {
					// A single exception fails every bill in the batch with the same message,
					// including bills that had nothing to check. The return then skips the second
					// pass.
					addMessage(data, e.getMessage(), ErrorLevel.Error);
				}
				return;
			}
			// Loads the full scheme records keyed by primary key, because the bill's reference
			// lacks the mapping entries read below.
			Map<Object, DynamicObject> schemeMap = QuoteHelper.getActiveSchemeInfo(schemePKs, false);
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				if (QuoteOtherHelper.isNewMode(bill)) {
					DynamicObjectCollection conditonColl = bill.getDynamicObjectCollection("conditionentryentity");
					DynamicObjectCollection schemeColl = bill.getDynamicObjectCollection("entryentity");
					if (conditonColl.size() > 0) {
						if (schemeColl.size() > 0) {
							for (DynamicObject s : schemeColl) {
								DynamicObject quoteScheme = s.getDynamicObject("quotescheme");
								if (quoteScheme != null && QuoteOtherHelper.isDimensionMode(quoteScheme)) {
									// Looked up with the same key that the first pass added to
									// schemePKs.
									DynamicObject quoteSchemeFull = schemeMap.get(quoteScheme.getPkValue());// 方案取价条件映射和取价结果映射分录要查询字段名，所以取全量取价方案
									// Each condition row is checked on its own, so two rows naming
									// the same bill report the same faults twice.
									conditonColl.forEach(c -> {// 逐条检查取价条件单据
										if (c.getDynamicObject("quotebill") != null) {
											// The quote bill's primary key serves both as the
											// metadata entity name and as the key into
											// billMapping.
											String quoteBill = (String) c.getDynamicObject("quotebill").getPkValue();
											MainEntityType quoteBillType = EntityMetadataCache.getDataEntityType(quoteBill);
											Map<String, String> quoteFieldMapping = billMapping.get(quoteBill);
											DynamicObjectCollection mappingEntry = quoteSchemeFull.getDynamicObjectCollection("entryentity");
											for (DynamicObject mappingInfo : mappingEntry) {
												String quoteSign = mappingInfo.getString("quotesign");
												String quoteSignDes = mappingInfo.getString("quotesignname");
												// Translates the scheme's generic sign into this
												// bill's field. A sign absent from the table gives
												// null and takes the "not maintained" branch.
												quoteSign = quoteFieldMapping.get(quoteSign);
												// 校验映射实体字段是否可以解析
												if (StringUtils.isEmpty(quoteSign)) {// 未维护翻译表
													String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价条件映射分录”目标实体字段解析失败，未维护取价单据[%2$s]与价格模型字段[%3$s]的通用映射配置。", "QuoteSchemeInfo_1", "mpscmm-msbd-pricemodel", new Object[0]),
															quoteSchemeFull.getString("name"),
															quoteBillType.getDisplayName(),
															quoteSignDes);
													addMessage(data, message, ErrorLevel.Error);
													// Skips the "configuration wrong" message, so an
													// unmapped row reports exactly one error.
													continue;
												}
												String propName = AdvancedPricingHelper.subEntryField(quoteSign, quoteBillType);// 解析分录字段
												if (!StringUtils.isEmpty(propName)) {// 引用的分录字段
													// A row passes only when subEntryField returns a
													// non-empty name and the mapped value is not itself
													// an entity key of the bill type. For example, a
													// mapped value naming an entry entity falls through
													// to the "configuration wrong" message.
													if (!quoteBillType.getAllEntities().containsKey(quoteSign)) {
														continue;// 字段可解析，校验通过
													}
												}
												// 提示具体错误位置，业务含义
												String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价条件映射分录”目标实体字段解析失败，取价单据[%2$s]与价格模型字段[%3$s]的通用映射配置有误。", "QuoteStrategyMappingSubmitValidator_0", "mpscmm-msbd-pricemodel", new Object[0]),
														quoteSchemeFull.getString("name"),
														quoteBillType.getDisplayName(),
														quoteSignDes);
												addMessage(data, message, ErrorLevel.Error);
											}
											// Result-mapping rows get the same two-step check
											// using quotesignr and quotesignnamer, with their own
											// message keys.
											DynamicObjectCollection resultEntry = quoteSchemeFull.getDynamicObjectCollection("entryresult");
											for (DynamicObject resultInfo : resultEntry) {
												String quoteSign = resultInfo.getString("quotesignr");
												quoteSign = quoteFieldMapping.get(quoteSign);
												String quoteSignDes = resultInfo.getString("quotesignnamer");
												if (StringUtils.isEmpty(quoteSign)) {// 未维护翻译表
													String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价结果映射分录”目标实体字段解析失败，未维护取价单据[%2$s]与价格模型字段[%3$s]的通用映射配置。", "QuoteSchemeInfo_3", "mpscmm-msbd-pricemodel", new Object[0]),
															quoteSchemeFull.getString("name"),
															quoteBillType.getDisplayName(),
															quoteSignDes);
													addMessage(data, message, ErrorLevel.Error);
													continue;
												}
												String propName = AdvancedPricingHelper.subEntryField(quoteSign, quoteBillType);// 解析分录字段
												if (!StringUtils.isEmpty(propName)) {// 引用的分录字段
													if (!quoteBillType.getAllEntities().containsKey(quoteSign)) {
														continue;// 字段可解析，校验通过
													}
												}
												// 提示具体错误位置，业务含义
												String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价结果映射分录”目标实体字段解析失败，取价单据[%2$s]与价格模型字段[%3$s]的通用映射配置有误。", "QuoteStrategyMappingSubmitValidator_1", "mpscmm-msbd-pricemodel", new Object[0]),
														quoteSchemeFull.getString("name"),
														quoteBillType.getDisplayName(),
														quoteSignDes);
												addMessage(data, message, ErrorLevel.Error);
											}
										}
									});
									// Source-side checks run once per scheme, outside the
									// condition loop, against the scheme's price-source entity.
									if (quoteScheme.getDynamicObject("pricesourceentity") != null) {
										String sourceBill = (String) quoteScheme.getDynamicObject("pricesourceentity").getPkValue();
										MainEntityType sourceBillType = EntityMetadataCache.getDataEntityType(sourceBill);
										// The table is keyed here by the price source's primary
										// key.
										Map<String, String> sourceFieldMapping = billMapping.get(sourceBill);
										DynamicObjectCollection mappingEntry = quoteSchemeFull.getDynamicObjectCollection("entryentity");
										for (DynamicObject mappingInfo : mappingEntry) {
											String sourceSign = mappingInfo.getString("sourcesign");
											// Source-side checks read the sourcesign columns of
											// the same condition-mapping rows that the quote side
											// read quotesign from.
											sourceSign = sourceFieldMapping.get(sourceSign);
											String sourceSignDes = mappingInfo.getString("sourcesignname");
											// 校验映射实体字段是否可以解析
											if (StringUtils.isEmpty(sourceSign)) {// 未维护翻译表
												String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价条件映射分录”来源实体字段解析失败，未维护价格来源[%2$s]与价格模型字段[%3$s]的通用映射配置。", "QuoteSchemeInfo_2", "mpscmm-msbd-pricemodel", new Object[0]),
														quoteSchemeFull.getString("name"),
														sourceBillType.getDisplayName(),
														sourceSignDes);
												addMessage(data, message, ErrorLevel.Error);
												continue;
											}
											// Uses the same pass rule as the quote side, but
											// resolved against the price-source metadata.
											String propName = AdvancedPricingHelper.subEntryField(sourceSign, sourceBillType);// 解析分录字段
											if (!StringUtils.isEmpty(propName)) {// 引用的分录字段
												if (!sourceBillType.getAllEntities().containsKey(sourceSign)) {
													continue;// 字段可解析，校验通过
												}
											}
											// 提示具体错误位置，业务含义
											String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价条件映射分录”来源实体字段解析失败，价格来源[%2$s]与价格模型字段[%3$s]的通用映射配置有误。", "QuoteStrategyMappingSubmitValidator_2", "mpscmm-msbd-pricemodel", new Object[0]),
													quoteSchemeFull.getString("name"),
													sourceBillType.getDisplayName(),
													sourceSignDes);
											addMessage(data, message, ErrorLevel.Error);
										}
										// Result-mapping rows on the source side are checked
										// through sourcesignr.
										DynamicObjectCollection resultEntry = quoteSchemeFull.getDynamicObjectCollection("entryresult");
										for (DynamicObject resultInfo : resultEntry) {
											String sourceSign = resultInfo.getString("sourcesignr");
											sourceSign = sourceFieldMapping.get(sourceSign);
											String sourceSignDes = resultInfo.getString("sourcesignnamer");
											if (StringUtils.isEmpty(sourceSign)) {// 未维护翻译表
												String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价结果映射分录”来源实体字段解析失败，未维护价格来源[%2$s]与价格模型字段[%3$s]的通用映射配置。", "QuoteSchemeInfo_4", "mpscmm-msbd-pricemodel", new Object[0]),
														quoteSchemeFull.getString("name"),
														sourceBillType.getDisplayName(),
														sourceSignDes);
												addMessage(data, message, ErrorLevel.Error);
												continue;
											}
											String propName = AdvancedPricingHelper.subEntryField(sourceSign, sourceBillType);// 解析分录字段
											if (!StringUtils.isEmpty(propName)) {// 引用的分录字段
												// Passing rows are skipped, so only unresolvable
												// ones reach the error at the end of the loop.
												if (!sourceBillType.getAllEntities().containsKey(sourceSign)) {
													continue;// 字段可解析，校验通过
												}
											}
											// 提示具体错误位置，业务含义
											String message = String.format(ResManager.loadKDString("取价方案[%1$s]的“取价结果映射分录”来源实体字段解析失败，价格来源[%2$s]与价格模型字段[%3$s]的通用映射配置有误。", "QuoteStrategyMappingSubmitValidator_3", "mpscmm-msbd-pricemodel", new Object[0]),
													quoteSchemeFull.getString("name"),
													sourceBillType.getDisplayName(),
													sourceSignDes);
											addMessage(data, message, ErrorLevel.Error);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}

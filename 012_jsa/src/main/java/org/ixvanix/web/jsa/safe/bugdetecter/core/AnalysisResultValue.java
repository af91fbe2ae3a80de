package org.ixvanix.web.jsa.safe.bugdetecter.core;

public class AnalysisResultValue {

	// SAFE_STATE種別
	public static final int SAFE_STATE_OK = 0;				/** 正常終了 */
	/**
	 * Negative values mark abnormal ends; SAFE_STATE_OK is the only success value.
	 */
	public static final int SAFE_STATE_ERROR = -1;				/** 異常終了 */
	public static final int SAFE_STATE_TERMINATION = -2;       /** タイムバウンド　 */

	// Bug Level Value
	public static final int BUG_TYPE_REFERENCE_ERROR = 1;		/** 静的言語仕様 */
	public static final int BUG_TYPE_ERROR = 2;				/** 分析エラー */
	public static final int BUG_TYPE_WARNING = 3;				/** 分析警告 */
	public static final int BUG_API_ERROR = 4;				/** API仕様 */
	public static final int BUG_API_WARNING = 5;				/** パフォーマンス */
	public static final int BUG_CODING_GUIDE = 6;			/** Tizen – Web Coding Rulesチェック */
	
	/**
	 * ProblemsReporter drops items at this level before any other check.
	 */
	public static final int BUG_TERMINATION = 100;				/** 強制終了 */
	


	// Bug Category Value
	
	/* Category 種別 10 ～ 19：reference error : */
	public static final int CATEGORY_TYPE_ABSENT_READ = 10;             /** 存在しないプロパティへの読み込み  */
	public static final int CATEGORY_TYPE_BUILT_IN = 11;                              /** Built-inをShadowingしている */
	public static final int CATEGORY_TYPE_CALL_NON_CONSTRUCTOR = 12;      		 /** 非constructorをコンストラクタとして実行してない？  */
	public static final int CATEGORY_TYPE_CALL_NON_FUNCTION = 13;         /** 非関数を関数として実行している？  */
	public static final int CATEGORY_TYPE_CONVERT_TO_NUMBER = 14;         /** 数値に変換できない演算  */
	public static final int CATEGORY_TYPE_DEFAULT_VALUE = 15;             /** 呼び出し時に存在しない引数へアクセスする  */
	public static final int CATEGORY_TYPE_TYPE_CONVERSION = 16;           /** プリミティブ値の型変換  */
	public static final int CATEGORY_TYPE_PRIMITIVE_OBJECT = 17;          /** プリミティブ型の値に対して、未定義のプロパティへの書き込み  */
	public static final int CATEGORY_TYPE_ARGUMENTS_TYPE = 18;          /** 引数の型が合わない  */
	public static final int CATEGORY_TYPE_WRONG_THIS = 19;          /** this に束縛されたインスタンスがおかしい  */
	
	/* Category 種別 30 ～ 39:web api error */
	public static final int CATEGORY_API_INVALID_NAMESPACE = 30;          /** 存在しないAPIの実行  */
	public static final int CATEGORY_API_WRONG_ARGUMENTS = 31;          	 /** api引数チェック  */
	public static final int CATEGORY_API_MISSING_ERROR_CB = 32;          	 /** api Error callback  */
	public static final int CATEGORY_API_NO_EXECPTION_HANDLING = 33;          	 /** api Exception舗装  */
	public static final int CATEGORY_API_WRONG_ARGUMENTS_TYPE = 34;          	 /** api引数型チェック  */
	public static final int CATEGORY_API_WRONG_DYNAMIC_TYPE = 35;          	 /** api 変数型チェック 2nd */
	public static final int CATEGORY_API_WRONG_DICTIONARY_TYPE = 36;          	 /** api Dictionary型チェック  */
	public static final int CATEGORY_API_NO_MODIFI_OBJECT = 37;          	 /** API が引数に対して変更しない  */
	public static final int CATEGORY_API_TIZEN_VERSION = 38;          	 /** api tizen version  */
	public static final int CATEGORY_API_TIZEN_PRIVILEGE = 39;          	 /** api tizen privilege  */
	
	
	/* Category 種別 40 ～ 42:web api warning */
	public static final int CATEGORY_API_PERFORMANCE_NETWORK = 40;          	 /** api performance network  */
	public static final int CATEGORY_API_PERFORMANCE_DEFINE_PROPERTY = 41;          	 /** api defineprepoty  */
	public static final int CATEGORY_API_PERFORMANCE_DEFINE_METHOD = 42;          	 /** api definemethod  */
	
	
	/* Category 種別 50 ～ 69:coding guide */
	/* A*/
	public static final int CATEGORY_CODING_01_ARRAY = 50;          	 /** 07.01 配列リテラル  */
	public static final int CATEGORY_CODING_02_VAR = 51;          	 /** 09.02 var変数の宣言  */
	public static final int CATEGORY_CODING_03_CAPTURE = 52;          	 /** 09.03 キャプチャ候補の変数をvar文の外で定義  */
	public static final int CATEGORY_CODING_04_SEMI = 53;          	 /** 09.04 セミコロンの省略  */
	public static final int CATEGORY_CODING_05_DEL = 54;          	 /** 10.05 delete演算子  */
	public static final int CATEGORY_CODING_06_STR = 55;          	 /** 10.06 文字列リテラル  */
	public static final int CATEGORY_CODING_07_CONST = 56;          	 /** 10.07 定数  */
	public static final int CATEGORY_CODING_08_BUILT = 57;          	 /** 11.08 Built-in Global Objects/  */
	public static final int CATEGORY_CODING_09_PIM = 58;          	 /** 12.09 PIMモジュールの利用  */
	public static final int CATEGORY_CODING_10_FONIN = 59;          	 /** 12.10 フォアグラウンドに遷移する処理  */
	/* B*/
	public static final int CATEGORY_CODING_11_DOUBLE_QUOTE = 60;          	 /** 09.11 文字列リテラルの表現  */
	public static final int CATEGORY_CODING_12_OMIT_SEMI = 61;          	 /** 09.12 セミコロンの省略  */
	public static final int CATEGORY_CODING_13_BEGIN_OP = 62;          	 /** 10.13 演算子の継続行先頭配置  */
	public static final int CATEGORY_CODING_14_END_COMMA = 63;          	 /** 10.14 配列，オブジェクトリテラルの要素末のカンマ  */
	public static final int CATEGORY_CODING_15_OPEN_BRACE = 64;          	 /** 11.15 制御文の中括弧の開始行  */
	public static final int CATEGORY_CODING_18_UNCLOSE_STR = 67;          	 /** 08.04 文字列リテラルは閉じられている？  */
	public static final int CATEGORY_CODING_19_UNCLOSE_COMMENT = 68;          	 /** 08.05 コメントは閉じられている？  */
	public static final int CATEGORY_CODING_20_UNCLOSE_BRACE = 69;          	 /** 12.11 中括弧（ブレース）は開きと閉じの数が一致してる？  */
	/**
	 * Lies outside the 50-69 range, yet ProblemsReporter handles it inside the BUG_CODING_GUIDE
	 * branch as an error.
	 */
	public static final int CATEGORY_SYNTAX_ERROR_1000 = 1000;          	 /** 構文エラー  */

 
}

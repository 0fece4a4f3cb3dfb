/*
 * Declares the SQL statements and operations an Anki deck store exposes: looking up model ids by
 * name, inserting facts, their fields and their cards, counting rows and updating the deck
 * summary. saveFact returns an id that saveField and saveCard take as factId, matching the factId
 * columns in INSERT_FIELD and INSERT_CARD.
 */
package com.caltevik.jed.export.anki;

public interface AnkiDao {

    static final String SELECT_CARD_MODEL_BY_NAME = "select id from cardModels where name = ?";

    static final String SELECT_FIELD_MODEL_BY_NAME = "select id from fieldModels where name = ?";

    static final String SELECT_MODELS = "select id from models";

    /**
     * The statement has no where clause, so it updates every row in the decks table.
     */
    static final String UPDATE_DECK = "update decks set description=? , "
            + "factCount=? , cardCount=?, newCount=?";

    /**
     * Only the first twelve columns, ordinal through due, are bound from parameters; lastDue is 0,
     * factor and lastFactor are 2.5, and every remaining scheduling and statistics column gets a
     * fixed literal.
     */
    static final String INSERT_CARD = "insert into cards (ordinal, question, answer, factId, "
            + "cardModelId,created, modified,tags,priority,interval,lastInterval,"
            + "due,lastDue,factor,lastFactor,firstAnswered,reps,successive,averageTime,"
            + "reviewTime,youngEase0,youngEase1,youngEase2,youngEase3,youngEase4,"
            + "matureEase0,matureEase1,matureEase2,matureEase3,matureEase4,yesCount,"
            + "noCount,spaceUntil,relativeDelay,isDue,type,combinedDue) "
            + "values(?,?,?,?,?,?,?,?,?,?,?,?,0,2.5,2.5,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,2,1265333333)";

    /**
     * Five placeholders, bound in order: modelId, created, modified, tags, spaceUntil.
     */
    static final String INSERT_FACT = "insert into facts (modelId, created, modified, "
            + "tags, spaceUntil) values(?,?,?,?,?)";

    /**
     * Each row ties one value to a fact and a field model, with ordinal giving its position within
     * the fact.
     */
    static final String INSERT_FIELD = "insert into fields (factId, fieldModelId, "
            + "ordinal, value) values(?,?,?,?)";

    static final String ERROR_INSERT = "Can not insert values";

    static final String TABLE_CARDS = "cards";

    static final String TABLE_FACTS = "facts";

    static final String FIELD_VALUE_EXPRESSION = "Expression";

    static final String FIELD_VALUE_MEANING = "Meaning";

    static final String FIELD_VALUE_READING = "Reading";

    static final String FIELD_VALUE_RECALL = "Recall";

    static final String FIELD_VALUE_RECOGNITION = "Recognition";

    void close() throws Exception;

    long getModelId() throws Exception;

    int countCards();

    int countFacts();

    long getExpressionFieldModelId() throws Exception;

    long getMeaningFieldModelId() throws Exception;

    long getReadingFieldModelId() throws Exception;

    long getRecallCardModelId() throws Exception;

    long getRecognitionCardModelId() throws Exception;

    void init(String ankiDeckPath);

    void open() throws Exception;

    void saveCard(int ordinal, long cardModel, long factId, String question, String answer)
            throws Exception;

    /**
     * Returns the id of the new fact, which later saveField and saveCard calls use as their
     * factId.
     */
    long saveFact(long modelId) throws Exception;

    long saveField(long factId, long fieldModelId, int ordinal, String value)
            throws Exception;

    /**
     * The parameter order (cardCount, factCount) differs from the placeholder order in UPDATE_DECK
     * (factCount, cardCount), so an implementation must bind them by position in the SQL, not by
     * argument order.
     */
    void updateDeck(String deckDescription, int cardCount, int factCount)
            throws Exception;

}
